/*
 * Drives the end-of-ride screen that submits a reported code. It shows a loading state, asks
 * ReportQrModel or UseBikeRidingModel to end the order, and then tells the ReportQrView what to
 * display. When submitQr gets an errorCode of 200, handlePayResult reads the pay outcome and sends
 * one local broadcast. That broadcast carries trip data after a successful payment, or ride data
 * when payment did not go through. Transport errors go to ApiErrorHandler with the stored
 * activity.
 */
package so.ofo.abroad.ui.reportqr;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;

public class ReportQrPresenter {
    private ReportQrModel model = new ReportQrModel();
    private ReportQrView view;
    private Activity activity;

    private LocalBroadcastManager broadcastManager;

    public ReportQrPresenter(Activity activity, ReportQrView view) {
        this.view = view;
        this.activity = activity;

        // The manager comes from the application instance, so broadcasts do not depend on the
        // activity passed in.
        broadcastManager = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());
    }

    public void submitQr(String orderNo, String imgs, String qrcode, boolean isLta) {
        view.showLoading();
        // This path always sends end type "0".
        model.submitEndOrder(orderNo, imgs, qrcode, isLta, "0", new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                // This unchecked cast works because ReportQrModel hands over the full
                // Bean<EndPayBean> body. If the body is null, only hideLoading runs.
                Bean<EndPayBean> bean = (Bean<EndPayBean>) response;

                if (bean != null) {
                    if (bean.getErrorCode() == 200) {
                        EndPayBean result = bean.getValues();
                        // The view is updated before handlePayResult sends any broadcast. The
                        // result may be null if the body had no values.
                        view.showEndPay(result);

                        handlePayResult(bean);
                    } else {
                        view.showMessage(bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int errCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, e, errCode);
            }
        });
    }

    public void endRiding(String orderNo, String imgs, String qrcode) {
        view.showLoading();
        // Ends the ride through UseBikeRidingModel.checkLta, passing true and the current or
        // freshly loaded location, instead of using ReportQrModel.
        new UseBikeRidingModel().checkLta(orderNo, true, qrcode, imgs, LocationHelper.getInstance().getOrLoadLocation(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                Bean<EndPayBean> bean = (Bean<EndPayBean>) response;

                if (bean != null) {
                    if (bean.getErrorCode() == 200) {
                        // On success the view gets a null EndPayBean. Unlike submitQr, no pay
                        // broadcast is sent.
                        EndPayBean result = null;
                        view.showEndPay(result);
                    } else {
                        view.showMessage(bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int errCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, e, errCode);
            }
        });
    }

    /**
     * Returns without doing anything when the bean or its values are null. After a successful
     * payment it broadcasts the trip and then uploads the ride path for the order number taken
     * from the pay info. After a failed payment it broadcasts only when end info exists.
     */
    public void handlePayResult(Bean<EndPayBean> bean) {
        if (bean == null || bean.getValues() == null) {
            return;
        }

        EndPayBean payResult = bean.getValues();

        if (payResult.isPaySuccess()) {
            sendTripBroadcast(payResult.getPayInfo());
            new UseBikeRidingModel().uploadPath(payResult.getPayInfo().getOrderNo());
        } else {
            // pay failed
            if (payResult.getEndInfo() != null) {
                sendUseBikeBroadcast(payResult.getEndInfo());
            }
        }
    }

    /**
     * The ride data travels under the "USE_BIKE_BEAN" extra with ACTION_END_NOT_PAY, so receivers
     * must read that same key.
     */
    private void sendUseBikeBroadcast(UseBikeBean data) {
        Intent intent = new Intent(OrderRefreshService.ACTION_END_NOT_PAY);
        intent.putExtra("USE_BIKE_BEAN", data);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The trip data travels under the "TRIP_BEAN" extra with ACTION_END_PAY_NOT_SHOW_PAY_INFO.
     */
    private void sendTripBroadcast(TripsBean data) {
        Intent intent = new Intent(OrderRefreshService.ACTION_END_PAY_NOT_SHOW_PAY_INFO);
        intent.putExtra("TRIP_BEAN", data);
        broadcastManager.sendBroadcast(intent);
    }
}
