/*
 * Handles the promotions screen's coupon exchange and listens for the card-added event.
 * exchangeCoupon shows loading and waits for a location from LocationHelper. It then sends the
 * coordinates and the code through PromotionsRepository and routes the result to the view by error
 * code. registerAddCardReceiver stores its receiver in a field, and unRegisterReceiver unregisters
 * whatever receiver that field holds, then clears it.
 */
package so.ofo.abroad.ui.promotions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.DialogUtils;

public class PromotionsPresenter extends BasePresenter<PromotionsView> {

    private PromotionsView view;
    private PromotionsRepository repository;
    private BroadcastReceiver receiver;

    public PromotionsPresenter(PromotionsView view) {
        this.view = view;
        this.repository = new PromotionsRepository();
    }


    public void exchangeCoupon(final String code) {
        view.showLoading();

        // The request is sent only once a location arrives; code is final so the nested callbacks
        // can read it.
        LocationHelper.getInstance().start(view.getActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // The coordinates are sent as String.valueOf of the doubles, so a latitude of 51.5
                // becomes "51.5".
                repository.exchangeCoupon(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), code, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        view.hideLoading();
                        // If the bean is null, no view method runs after hideLoading.
                        Bean<Object> bean1= (Bean<Object>) bean;
                        if (bean1 != null) {
                            // Code 200 shows the exchange result, 40018 sends the message to
                            // showErrorMessage, and any other code sends it to showMessage.
                            if (bean1.getErrorCode() == 200) {
                                view.showExchangeResult(bean1);
                            } else if (bean1.getErrorCode() == 40018) {
                                view.showErrorMessage(bean1.getMsg());
                            } else {
                                view.showMessage(bean1.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Both failure kinds from the repository arrive here with code 600, with
                        // the cause set for network errors and null for a missing body.
                        view.hideLoading();
                        ApiErrorHandler.showIoError(view.getActivity(), e, code);
                    }
                });


            }

            @Override
            public void onReady() {
                view.hideLoading();
                DialogUtils.showLocationErrorDialog(view.getActivity());
            }
        });
    }

    public void registerAddCardReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // A switch on a String compares the values with equals. Only
                    // "action_add_payment" is handled, and other actions fall through with no
                    // effect.
                    switch (action) {
                        case "action_add_payment":
                            // The extra is compared with equals on the constant, so a missing
                            // extra is simply not a match.
                            Object extra = intent.getStringExtra("data");
                            if ("add_payment_success".equals(extra)) { // 添加卡片
                                view.onAddPaymentSuccess();
                            }
                            break;
                    }
                }
            }
        };
        // The receiver is registered for the one action that onReceive checks.
        BroadcastUtils.registerLocalReceiver(receiver, "action_add_payment");
    }

    public void unRegisterReceiver() {
        BroadcastUtils.unregisterLocalReceiver(receiver);
        // Clearing the field drops the reference to the anonymous receiver, which holds the
        // presenter and its view.
        receiver = null;
    }


}
