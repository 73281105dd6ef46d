/*
 * Connects the repair screen to RepairApi. sendRepair wraps a report in showLoading and
 * hideLoading, sends error code 200 to onRepairSuccess and other codes to ApiErrorHandler.
 * verifyNumber checks a bike number, passing code 200 to onVerifyResult, 30004 to onVerifyRequired
 * and any other code to showApiError.
 */
package so.ofo.abroad.ui.repair;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.VerifyNumberBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;

public class RepairPresenter extends BasePresenter<RepairView> {
    private RepairView view;
    private Activity activity;
    private RepairApi repairApi;

    public RepairPresenter(Activity activity, RepairView view) {
        repairApi = new RepairApi();
        this.view = view;
        this.activity = activity;
    }

    public void sendRepair(boolean isReportByNumber, String number, String location, double lat, double lng, String reason, String imgUrls, String desc) {
        view.showLoading();
        // A network failure here is passed to the view's format with the key "sendRepair" instead
        // of to ApiErrorHandler.
        repairApi.submitRepair(isReportByNumber, number, location, lat, lng, reason, imgUrls, desc, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean<BaseBean> bean = (Bean<BaseBean>) baseBean;
                if (bean.getErrorCode() == 200) {
                    view.onRepairSuccess();
                }else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }

            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                view.format("sendRepair");
            }
        });


    }

    /**
     * Shows no loading itself, yet its error path calls hideLoading before showing the IO error.
     */
    public void verifyNumber(String number) {
        repairApi.checkBikeNumber(number, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean<VerifyNumberBean> bean = (Bean<VerifyNumberBean>) baseBean;
                if (bean.getErrorCode() == 200) {
                    // The view receives the whole reply bean and reads the verification values
                    // from it.
                    view.onVerifyResult(baseBean);
                }else {
                    if (30004 == bean.getErrorCode()) {
                        view.onVerifyRequired();
                    }else{
                        ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, e, code);
            }
        });


    }
}
