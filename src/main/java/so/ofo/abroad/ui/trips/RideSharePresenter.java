/*
 * Handles the ride-share screen's two server steps: uploading a local image for sharing, then
 * reporting the share as finished for an order. Each step toggles the view's loading state with a
 * flag, true for the upload and false for the finish call, so the view can tell them apart. The
 * loading state is cleared before the reply is inspected. A body errorCode of 200 goes to the
 * view, and other codes and I/O errors go to ApiErrorHandler.
 */
package so.ofo.abroad.ui.trips;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ImageUploadBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.utils.ImageUploader;

public class RideSharePresenter extends BasePresenter<RideShareView> {

    private final TripModel model;
    private Activity activity;
    private RideShareView view;

    public RideSharePresenter(Activity activity, RideShareView view) {
        this.activity = activity;
        this.view = view;
        model = new TripModel();
    }

    /**
     * path is a local file path handed to ImageUploader. On success the whole Bean, not just its
     * values, reaches the view.
     */
    public void getRideSharePath(String path) {
        view.showLoading(true);
        ImageUploader uploader = new ImageUploader();
        uploader.uploadImage(path, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading(true);
                Bean<ImageUploadBean> temp = (Bean<ImageUploadBean>) bean;
                if((temp.getErrorCode() == 200)) {
                    view.showRideSharePath(temp);
                }else {
                    ApiErrorHandler.showApiError(activity, temp.getErrorCode(), temp.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                view.hideLoading(true);
                ApiErrorHandler.showIoError(activity,ex, code);
            }
        });
    }

    /**
     * TripModel.shareFinish can deliver a null body on a successful status. That case is ignored
     * here without any message.
     */
    public void shareFinish(String orderid) {
        view.showLoading(false);
        model.shareFinish(orderid, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading(false);
                Bean temp = (Bean) bean;
                if (temp != null) {
                    if (temp.getErrorCode() == 200) {
                        view.onShareFinished();
                    } else {
                        ApiErrorHandler.showApiError(activity, temp.getErrorCode(), temp.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                view.hideLoading(false);
                ApiErrorHandler.showIoError(activity, ex, code);
            }
        });
    }
}
