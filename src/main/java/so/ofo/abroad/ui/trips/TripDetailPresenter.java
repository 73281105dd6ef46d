/*
 * Loads one trip's details for the detail screen and supports sharing it. start builds the invite
 * share link from stored user info, then reads the order id from the launching intent and fetches
 * the detail through TripModel. The loading flag is true for the detail fetch and false for the
 * share-finish call. API error codes both show the server message and switch the view to its error
 * state. Transport failures go to the view's format with the method name and order number.
 */
package so.ofo.abroad.ui.trips;

import android.text.TextUtils;

import java.util.Locale;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.utils.ImageUploader;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class TripDetailPresenter extends BasePresenter<TripDetailView> {

    private TripDetailView view;
    private TripModel model;
    private TripsDetailActivity activity;
    private String shareUrl;

    public TripDetailPresenter(TripsDetailActivity activity, TripDetailView view) {
        this.model = new TripModel();
        this.view = view;
        this.activity = activity;

        shareUrl = StringUtils.getString3(R.string.BASE_URL_WEB)
                + StringUtils.getString3(R.string.invite_share);
    }

    public void start() {
        UserInfo userInfo = PrefUtils.getUserInfo();
        // The link rule matches the ride-end screen: the code and language query is appended only
        // for a stored user with a non-empty invite code.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getInviteCode()))        {
            shareUrl += "?code=";
            shareUrl += userInfo.getInviteCode();
            shareUrl += "&language=";
            shareUrl += Locale.getDefault().getLanguage();
        }

        // The order id comes from the intent extra under PageJumpKeys.orderIdKey. If the extra is
        // missing, null is passed on, and TripModel.getTripDetail sends it as the text "null".
        String orderNO = activity.getIntent().getStringExtra(PageJumpKeys.orderIdKey);
        getTripDetail(orderNO);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * orderNo is final so the error callback can hand it to format.
     */
    public void getTripDetail(final String orderNo) {
        view.showLoading(true);
        model.getTripDetail(orderNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading(true);
                Bean temp = (Bean) bean;
                if(temp.getErrorCode() == 200) {
                    view.showTripDetail((TripsBean) temp.getValues());
                } else {
                    ApiErrorHandler.showApiError(activity, temp.getErrorCode(), temp.getMsg());
                    view.showError();
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                view.hideLoading(true);
                view.format("getTripDetail", orderNo);
            }
        });
    }

    public void shareRide() {
        model.shareRide(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {

            }

            @Override
            public void onError(Throwable ex, int code) {

            }
        });
    }

    /**
     * Same flow as RideSharePresenter.shareFinish, with false as the loading flag. A null body on
     * a successful status is ignored.
     */
    public void shareFinish(String orderId) {
        view.showLoading(false);
        model.shareFinish(orderId, new ResponseCallback() {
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

    /**
     * Unlike the other calls, this one does not touch the view. The caller's callback receives the
     * upload result directly.
     */
    public void uploadRideImge(String path, ResponseCallback responseCallback) {
        ImageUploader imageUploader = new ImageUploader();
        imageUploader.uploadImage(path, responseCallback);
    }
}
