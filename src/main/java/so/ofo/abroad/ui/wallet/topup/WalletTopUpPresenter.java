/*
 * Runs the wallet top-up screen. It loads the top-up packages, then asks for an order with topUp
 * and picks one of three payment paths from the response: a 3D-card issuer page through
 * PayManager, a TRUE_MONEY or PAY_TM wallet payment through OfoPayManager and WalletPayCallback,
 * or showing the payment info straight away. PayManager reports its result through the Observer
 * method update. A success there schedules a delayed order-status query through the handler, and
 * that query uses the orderNo saved by topUp. So the status check depends on an earlier successful
 * topUp, and destroy stops pending queries and releases PayManager.
 */
package so.ofo.abroad.ui.wallet.topup;

import android.app.Activity;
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
import so.ofo.abroad.bean.WalletTopUp;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.wallet.PayCallback;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

public class WalletTopUpPresenter extends BasePresenter<TopUpView> implements Observer {

    /**
     * Only read by the log line in update.
     */
    private String logTag = "WalletTopUpPresenter";
    private TopUpModel model = new TopUpModel();
    private TopUpView view;
    /**
     * Carries the delayed status-check message and reaches this presenter through getRef, so a
     * message that fires after the reference is gone does nothing.
     */
    private PresenterHandler handler = new PresenterHandler(this);
    private Activity activity;
    /**
     * Null until a topUp response with error code 200 arrives; queryPaymentStatus sends whatever
     * value it holds at that moment.
     */
    private String orderNo;

    /**
     * Built once per presenter and registered with CallbackManager only on the TRUE_MONEY and
     * PAY_TM path of topUp.
     */
    private PayCallback payCallback;

    public WalletTopUpPresenter(Activity activity, TopUpView topUpView) {
        this.view = topUpView;
        this.activity = activity;
        payCallback = new WalletPayCallback(activity);
    }

    /**
     * A response code of 200 counts as success; any other code, or an I/O failure, goes to
     * ApiErrorHandler instead. The button is re-enabled in every outcome.
     */
    public void getTopUpList() {
        view.setLoading(true);
        model.getTopUpInfo(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.setButtonEnabled(true);
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    WalletTopUp walletTopUp = (WalletTopUp) bean.getValues();
                    view.showTopUpInfo(walletTopUp);
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.setButtonEnabled(true);
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    /**
     * The three success branches check in order: the 3D-card flag first, then the gateway code. So
     * a 3D card on a wallet gateway still takes the issuer-page path.
     */
    public void topUp(String topUpPackageId, final String gatewayCode, String channelCode) {
        view.setLoading(false);
        model.topUp(topUpPackageId, gatewayCode, channelCode, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    PaymentInfo paymentInfo = (PaymentInfo) bean.getValues();
                    // Saved before branching so that a later payResultCheck, from any path,
                    // queries this order.
                    orderNo = paymentInfo.getOrderNo();
                    if (paymentInfo.is3dCard()) {
                        view.setButtonEnabled(false);
                        // Passes an empty callback URL and type 2. The outcome arrives later in
                        // update, not here.
                        startPay("", paymentInfo.getIssuerUrl(), 2);
                    } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(gatewayCode)
                            || PayAccountEnum.PAY_TM.getPayAccountId().equals(gatewayCode)) {
                        // The callback is registered before pay so the wallet's result can reach
                        // WalletPayCallback.
                        CallbackManager.getInstance()
                                .registerPayCallback(payCallback);
                        OfoPayManager.getInstance().pay(paymentInfo.getGatewayReq());
                    } else {
                        // For any other gateway there is no client payment step, so the returned
                        // info is shown directly.
                        view.setButtonEnabled(false);
                        view.showPaymentInfo(paymentInfo);
                    }
                } else {
                    // In this callback the button is disabled in every branch, including errors.
                    view.setButtonEnabled(false);
                    view.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.setButtonEnabled(false);
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    /**
     * Registers this presenter as the observer before calling pay so that no result is missed. The
     * fourth PayInfo argument is always the fixed string "3".
     */
    private void startPay(String callbackUrl, String payUrl, int payType) {
        PayInfo payInfo = new PayInfo(callbackUrl, payUrl, payType, "3");
        PayManager.getInstance(AbroadApplication.getInstance()).registerObserver(this);
        PayManager.getInstance(AbroadApplication.getInstance()).pay(payInfo);
    }

    /**
     * Posts message 0 with a 1000 ms delay; PresenterHandler turns it into queryPaymentStatus.
     */
    public void payResultCheck() {
        view.setLoading(false);
        // Query the order status after a one second delay
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    private void queryPaymentStatus() {
        model.checkPayment(orderNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean paymentInfoBean) {
                view.setButtonEnabled(false);
                PaymentInfo paymentInfo = (PaymentInfo) ((Bean) paymentInfoBean).getValues();
                // A null payload and a payload whose isPaySuccess is false are both treated as
                // failure and lead to the retry redirect.
                if (paymentInfo != null && paymentInfo.isPaySuccess()) {
                    view.showPaymentInfo(paymentInfo);
                } else {
                    view.showRedirect(StringUtils.getString(R.string.payment_failed_try_again));
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.setButtonEnabled(false);
                ApiErrorHandler.showIoError(activity, throwable, code);
                // On an I/O failure the user sees both the error and the retry redirect.
                view.showRedirect(StringUtils.getString(R.string.payment_failed_try_again));
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Releases PayManager once a result arrives. Result "1" starts the delayed status check,
        // "0" shows a failure message, "-1" shows a cancel warning, and any other string changes
        // nothing on screen.
        if (observable instanceof PayObservable) {
            PayManager.getInstance(AbroadApplication.getInstance()).release();
            Logger.logInfo(logTag, "topUp pay result observer");
            PayResultBean payResultBean = (PayResultBean) data;
            String result = payResultBean.getResult();
            switch (result) {
                case "1":
                    payResultCheck();
                    break;
                case "0":
                    view.showMessage(StringUtils.getString(R.string.payment_failed_try_again));
                    break;
                case "-1":
                    view.showWarning(StringUtils.getString(R.string.payment_canceled));
                    break;
            }
        }
    }

    /**
     * Handles only what == 0; other messages are ignored.
     */
    private static class PresenterHandler extends WeakHandler<WalletTopUpPresenter> {

        public PresenterHandler(WalletTopUpPresenter presenter) {
            super(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    WalletTopUpPresenter presenter = getRef();
                    if (presenter != null) {
                        presenter.queryPaymentStatus();
                    }
                    break;
            }
        }
    }

    /**
     * Removes pending messages so no status query runs after destroy. The handler is then set to
     * null.
     */
    public void destroy() {
        PayManager.getInstance(AbroadApplication.getInstance()).release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void uploadAutoRechargeConfig(String orderId) {
        model.uploadAutoRechargeSwitch(orderId);
    }

    /**
     * An inner class so it can reach this presenter's view; only the wallet-gateway path registers
     * it.
     */
    public class WalletPayCallback extends PayCallback {
        public WalletPayCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> payResult) {
            view.setButtonEnabled(false);
            // A non-null result map is submitted with the arguments 2 and null, whether or not the
            // token is invalid.
            if (payResult != null) {
                new PaymentAccountRepository().submitPayResult(payResult, 2, null);
            }
            // When isTokenInvalid is true, this method shows no payment info.
            if (!isTokenInvalid) {
                view.showPaymentInfo(null);
            }
        }

        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            view.setButtonEnabled(false);
            // An invalid token suppresses the error message; only the button state changes.
            if (!isTokenInvalid) {
                view.showMessage(errorMessage.getErrorMsg());
            }
        }
    }
}
