/*
 * Drives the add-card flow between the view and AddPaymentModel. submitCard shows loading and
 * sends the card. A successful reply either finishes at once or, for a card the server flags as
 * 3D, hands the issuer URL to the payment manager and waits for its result in update. Both success
 * paths meet in onPaySucceeded, which marks the card as bound, may refresh user info, tells the
 * view and sends a local broadcast.
 */
package so.ofo.abroad.ui.payment.addPayment;

import android.text.TextUtils;

import com.zenvevel.pay.PayInfo;
import com.zenvevel.pay.PayManager;
import com.zenvevel.pay.PayObservable;
import com.zenvevel.pay.PayResultBean;

import java.util.Observable;
import java.util.Observer;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.StringUtils;

public class AddPaymentPresenter implements Observer, AddPaymentContract.AddCardCallback {

    private AddPaymentModel model;
    private AddPaymentContract.AddPaymentView view;

    /**
     * The constructor registers itself with the view, so the view can call submitCard as soon as
     * the presenter exists.
     */
    public AddPaymentPresenter(AddPaymentContract.AddPaymentView view) {
        model = new AddPaymentModel();
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void submitCard(int setDefault, String cardData, String method) {
        view.showLoading();
        model.addCard(setDefault, method, cardData, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean<PaymentAccount> result = (Bean<PaymentAccount>) bean;
                // A parsed reply can still carry a business error; only errorCode 200 continues,
                // and any other code goes to the shared API error display.
                if (result.getErrorCode() == 200) {
                    PaymentAccount model = result.getValues();
                    if (model.is3dCard()) {
                        PayInfo payInfo = new PayInfo("", model.getIssuerUrl(), 2, "1");
                        // The presenter subscribes before calling pay so that the manager's result
                        // reaches update.
                        PayManager.getInstance(AbroadApplication.getInstance()).addObserver(AddPaymentPresenter.this);
                        PayManager.getInstance(AbroadApplication.getInstance()).pay(payInfo);
                    } else {
                        onPaySucceeded(model.isNeedCharged(), model.getMsg());
                    }
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable t, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), t, code);
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof PayObservable) {
            // The manager is released before the result is read, so one PayObservable notification
            // ends the session whatever its result.
            PayManager.getInstance(AbroadApplication.getInstance()).release();
            PayResultBean pb = (PayResultBean) o;
            // Result "1" counts as bound; "0" falls through to share the "-1" failure branch; any
            // other value changes nothing on the view.
            switch (pb.getResult()) {
                case "1"://success
                    onPaySucceeded(pb.isNeedCharged(), pb.getMsg());
                    break;
                case "0":

                case "-1":
                    onPayFailed(pb.getMsg());
                    break;
            }
        }
    }

    private void onPaySucceeded(boolean isNeedChargedCard, String msg) {
        ProfileRepository.setCardBound(true);
        // User info is fetched again only when a valid location is known.
        if (LocationHelper.getInstance().hasValidLocation()) {
            new ProfileRepository().getUserInfo(null);
        }
        view.showSuccess(isNeedChargedCard, msg);
        BroadcastUtils.sendLocalBroadcast("action_add_payment", "add_payment_success");
    }

    public void onPayFailed(String msg) {
        // A null or empty message falls back to the bind_failed string.
        view.showMessage(TextUtils.isEmpty(msg) ? StringUtils.getString(R.string.bind_failed) : msg);
    }
}
