/*
 * Sends three vehicle requests for a RepairView: two reports that submit a number, user id, token,
 * position and phone, and a check of a vehicle number. Each method hands its arguments to the
 * RepairApi built in the constructor, along with a callback that casts the reply to Bean and
 * treats error code 200 as success. Other server codes go to ApiErrorHandler.showApiError with the
 * server's message. Transport failures go to showIoError. Both are shown against the Activity
 * given to the constructor.
 */
package so.ofo.abroad.ui.illegalparking;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.repair.RepairApi;
import so.ofo.abroad.ui.repair.RepairView;

public class IllegalParkingPresenter extends BasePresenter<RepairView> {
    private RepairView view;
    private RepairApi repairModel;
    private Activity activity;

    /**
     * The Activity is kept only to pass to ApiErrorHandler; each presenter builds its own
     * RepairApi.
     */
    public IllegalParkingPresenter(Activity activity, RepairView view) {
        this.repairModel = new RepairApi();
        this.view = view;
        this.activity = activity;
    }

    public void reportIllegalParking(String number, String userId, String token, double latitude, double longitude, String phone) {
        // Loading is shown before the request and hidden first on both the success and failure
        // paths, so the indicator clears whatever the outcome.
        view.showLoading();
        repairModel.reportIllegalParking(number, userId, token, latitude, longitude, phone, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                // The cast relies on RepairApi delivering a Bean; any other BaseBean subtype would
                // throw ClassCastException here.
                Bean bean = (Bean) baseBean;
                // Only 200 counts as success; a reply carrying 500, for example, skips
                // onRepairSuccess and shows the server's msg through showApiError.
                if (bean.getErrorCode() == 200) {
                    view.onRepairSuccess();
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    /**
     * Report unauthorized vehicle lock
     */
    public void reportUnauthorizedLock(String number, String userId, String token,
                                       double latitude, double longitude, String phone) {
        // Follows the same flow as reportIllegalParking, with only the RepairApi call changed.
        // Success reaches the same onRepairSuccess, so the view cannot tell from that call which
        // report completed.
        view.showLoading();
        repairModel.reportUnauthorizedLock(number, userId, token, latitude, longitude, phone, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    view.onRepairSuccess();
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    /**
     * verify vehicle number
     */
    public void verifyNumber(String number) {
        repairModel.checkBikeNumber(number, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean bean = (Bean) baseBean;
                // There are three outcomes. 200 passes the whole reply to onVerifyResult for the
                // view to read, 30004 calls onVerifyRequired with no data, and any other code
                // shows the server message.
                if (bean.getErrorCode() == 200) {
                    view.onVerifyResult(baseBean);
                } else if (30004 == bean.getErrorCode()) {
                    view.onVerifyRequired();
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                // Transport failures here show an IO error together with its code.
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }
}
