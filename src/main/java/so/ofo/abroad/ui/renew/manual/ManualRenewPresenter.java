/*
 * Drives the manual renewal flow between a RenewView and ManualRenewApi. submit sends the renewal
 * and then takes one of three payment paths: a 3D-card flow through PayManager that reports back
 * to update(), a wallet flow through OfoPayManager that reports to RenewWalletCallback, or
 * immediate success. When the 3D-card flow reports "1", scheduleQuery posts a message to a
 * RenewHandler. About one second later the handler calls queryPaymentResult, which confirms the
 * order using the orderNo and payType fields set by the earlier steps. destroy cancels pending
 * work, and registerReceiver and unregisterReceiver bracket a local broadcast about added payment
 * methods.
 */
package so.ofo.abroad.ui.renew.manual;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenvevel.ofopay.CallbackManager;
import com.zenvevel.ofopay.OfoPayManager;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.pay.PayInfo;
import com.zenvevel.pay.PayManager;
import com.zenvevel.pay.PayObservable;
import com.zenvevel.pay.PayResultBean;

import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.wallet.PayCallback;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

public class ManualRenewPresenter implements Observer {
    private ManualRenewApi renewApi;
    private RenewView view;
    private PayCallback walletCallback;
    /**
     * Set from the renewal response in submit and read later by queryPaymentResult. It stays null
     * until a renewal returns code 200.
     */
    private String orderNo;
    /**
     * Filled from the 3D-card result in update just before scheduleQuery posts the delayed query.
     */
    private String payType;
    /**
     * Non-null only between registerReceiver and unregisterReceiver.
     */
    private BroadcastReceiver receiver;

    public ManualRenewPresenter(RenewView view) {
        this.view = view;
        this.renewApi = new ManualRenewApi();
        // Built once, and this same instance is registered with CallbackManager on every wallet
        // payment.
        this.walletCallback = new RenewWalletCallback(view.getActivity());
    }

    /**
     * Shows loading, then handles the reply. Error code 200 starts payment, 40018 goes to
     * showErrorMessage, and any other code goes to showMessage. IO failures are shown by
     * ApiErrorHandler.
     */
    public void submit(String policyId, final String paymentId, String autorwId, String nums, String orgId) {
        view.setLoading(true);

        renewApi.submitRenew(policyId, paymentId, autorwId, nums, orgId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.setSubmitting(true);
                Bean<PaymentInfo> bean = (Bean<PaymentInfo>) baseBean;
                if (bean != null && bean.getErrorCode() == 200) {
                    PaymentInfo values = bean.getValues();
                    // Stored so the later checkPayment call knows which order to query.
                    orderNo = values.getOrderNo();
                    // A 3D card pays through the issuer URL with an empty trade number and pay
                    // type 2. TRUE_MONEY and PAY_TM account ids pay through the wallet SDK with
                    // the gateway request. Any other payment id counts as already paid.
                    if (values.is3dCard()) {
                        startPay("", values.getIssuerUrl(), 2);
                    } else if ((PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(paymentId))
                            || (PayAccountEnum.PAY_TM.getPayAccountId().equals(paymentId))) {
                        // Registered before pay so that the wallet's result reaches
                        // RenewWalletCallback.
                        CallbackManager.getInstance().registerPayCallback(walletCallback);
                        OfoPayManager.getInstance().pay(values.getGatewayReq());
                    } else {
                        view.onPaySuccess();
                    }
                } else if (bean.getErrorCode() == 40018) {
                    view.showErrorMessage(bean.getMsg());
                } else {
                    view.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.setSubmitting(true);
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

    /**
     * Registers this presenter as the observer before paying, so the outcome arrives in update.
     * The last PayInfo argument is always the fixed value "3".
     */
    private void startPay(String tradeNo, String url, int payType) {
        PayInfo payInfo = new PayInfo(tradeNo, url, payType, "3");
        PayManager.getInstance(AbroadApplication.getInstance()).register(this);
        PayManager.getInstance(AbroadApplication.getInstance()).pay(payInfo);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof PayObservable) {
            PayManager.getInstance(AbroadApplication.getInstance()).unregister();
            PayResultBean info = (PayResultBean) o;
            switch (info.getResult()) {
                case "1":
                    payType = info.getType();
                    scheduleQuery();
                    break;
                case "0":
                    view.showMessage(StringUtils.getString(R.string.payment_failed_try_again));
                    break;
                case "-1":
                    view.showErrorDialog(StringUtils.getString(R.string.payment_canceled));
                    break;
            }
        }
    }

    /**
     * An inner class so it can reach the presenter's view. A non-null result map is sent to
     * PaymentAccountRepository.submitPayResult with 2 and no callback. The view hears of success
     * or failure only when isTokenInvalid is false.
     */
    public class RenewWalletCallback extends PayCallback {

        public RenewWalletCallback(Activity context) {
            super(context);
        }

        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> map) {
            view.setSubmitting(false);
            if (map != null) {
                PaymentAccountRepository repository = new PaymentAccountRepository();
                repository.submitPayResult(map, 2, null);
            }
            if (!isTokenInvalid) {
                view.onPaySuccess();
            }
        }

        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            view.setSubmitting(false);
            if (!isTokenInvalid) {
                view.showMessage(errorMessage.getErrorMsg());
            }
        }
    }

    /**
     * Hides loading and posts message 0 with a 1000 ms delay, and RenewHandler then runs
     * queryPaymentResult. This needs destroy not to have run yet, because destroy sets handler to
     * null.
     */
    public void scheduleQuery() {
        view.setLoading(false);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Although it is written after the constructor, this initializer runs before the constructor
     * body, like every field initializer.
     */
    private RenewHandler handler = new RenewHandler(this);

    /**
     * Removing all callbacks and messages cancels a pending delayed status query before the
     * handler reference is dropped.
     */
    public void destroy() {
        PayManager.getInstance(AbroadApplication.getInstance()).unregister();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Listens for the local action_add_payment broadcast and calls onAddPaymentSuccess only when
     * the data extra equals "add_payment_success". Pair each call with unregisterReceiver.
     */
    public void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    switch (intent.getAction()) {
                        case "action_add_payment": {
                            if ("add_payment_success".equals(intent.getStringExtra("data"))) {
                                view.onAddPaymentSuccess();
                            }
                            break;
                        }
                    }
                }
            }
        };
        BroadcastUtils.registerLocalReceiver(receiver, "action_add_payment");
    }

    /**
     * Clearing the field after unregistering lets a later registerReceiver start again cleanly.
     */
    public void unregisterReceiver() {
        BroadcastUtils.unregisterLocalReceiver(receiver);
        receiver = null;
    }

    private static class RenewHandler extends WeakHandler<ManualRenewPresenter> {
        public RenewHandler(ManualRenewPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, which matches the message that scheduleQuery posts.
            switch (msg.what) {
                case 0: {
                    // getRef is checked for null, so a message that arrives with no presenter
                    // available does nothing.
                    ManualRenewPresenter ref = getRef();
                    if (ref != null) {
                        ref.queryPaymentResult();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Checks the stored orderNo with the stored payType. Success requires non-null values with
     * isPaySuccess true. Any other reply, and any IO error, shows the retry toast; IO errors also
     * go through ApiErrorHandler first.
     */
    private void queryPaymentResult() {
        renewApi.checkPayment(orderNo, payType, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.setSubmitting(false);
                Bean<PaymentInfo> bean = (Bean<PaymentInfo>) baseBean;
                PaymentInfo values = bean.getValues();
                if (values != null && values.isPaySuccess()) {
                    view.onPaySuccess();
                } else {
                    view.showErrorToast(StringUtils.getString(R.string.payment_failed_try_again));
                }
            }

            @Override
            public void onError(Throwable t, int errorType) {
                view.setSubmitting(false);
                ApiErrorHandler.showIoError(view.getActivity(), t, errorType);
                view.showErrorToast(StringUtils.getString(R.string.payment_failed_try_again));
            }
        });
    }
}
