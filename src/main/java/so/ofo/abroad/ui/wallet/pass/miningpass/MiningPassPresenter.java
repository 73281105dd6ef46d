/*
 * Presenter for the mining pass screen. It loads the pass detail, starts a purchase and follows
 * the payment to a final result on a MiningPassView. pay saves the server's orderNo, then takes
 * one of three paths: a 3DS card opens the issuer page through PayManager, whose result arrives in
 * update; two gateway accounts go through the gateway SDK with PayCallback registered; anything
 * else finishes at once. A "1" result in update waits one second on delayHandler, then checks the
 * saved orderNo with the server. After destroy clears the handler, payResultCheck does nothing.
 */
package so.ofo.abroad.ui.wallet.pass.miningpass;

import android.app.Activity;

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
import so.ofo.abroad.bean.MiningPassDetailBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;
import so.ofo.abroad.widget.WeakRunnable;

public class MiningPassPresenter extends BasePresenter<MiningPassView> implements Observer {

    /**
     * Held directly and used by every callback, including those of the inner PayCallback.
     */
    private MiningPassView view;
    private MiningPassApi api = new MiningPassApi();
    private PayCallback payCallback;
    /**
     * Set from each successful pay response and read later by checkOrderStatus. A newer pay
     * overwrites it.
     */
    private String orderNo;
    /**
     * Nulled by destroy. payResultCheck treats null as a signal to do nothing.
     */
    private PayDelayHandler delayHandler = new PayDelayHandler();

    public MiningPassPresenter(MiningPassView view) {
        this.view = view;
        payCallback = new PayCallback(view.getContext());
    }

    public void getMiningPass() {
        view.showLoading();
        api.fetchMiningPass(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                Bean<MiningPassDetailBean> bean = (Bean<MiningPassDetailBean>) response;
                // A null bean, or a 200 whose values are null, changes nothing on screen beyond
                // hiding loading.
                if (bean != null) {
                    if (bean.getErrorCode() == 200) {
                        MiningPassDetailBean valueBean = bean.getValues();
                        if (valueBean != null) {
                            view.showMiningPassDetail(valueBean);
                        }
                    } else {
                        view.showMessage(bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int httpStatusCode) {
                // Transport failures only hide loading. No message is shown for the detail
                // request.
                view.hideLoading();
            }
        });
    }

    public void pay(PaymentAccount account, String gmpId) {
        view.showLoading();
        api.payMiningPass(account.getId(), gmpId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                Bean<PaymentInfo> bean = (Bean<PaymentInfo>) response;
                if (bean != null) {
                    if (bean.getErrorCode() == 200) {
                        // When values is not a PaymentInfo, for example null, the same
                        // onPaySuccess follows as for a plain card payment.
                        if (bean.getValues() instanceof PaymentInfo) {
                            PaymentInfo paymentInfo = bean.getValues();
                            orderNo = paymentInfo.getOrderNo();
                            if (paymentInfo.is3dCard()) { //3ds支付
                                view.hideLoading();
                                // The empty first argument is the PayInfo order number; the
                                // server's number stays in the orderNo field for the later status
                                // check. Request code 2 and page type "3" are passed as fixed
                                // values.
                                startPayment("", paymentInfo.getIssuerUrl(), 2, "3");
                            } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(account.getId()) || PayAccountEnum.PAY_TM.getPayAccountId().equals(account.getId())) { // TrueMoney / PayTm 支付
                                // Loading stays visible on this path, and PayCallback hides it
                                // when the gateway reports back. The callback is registered before
                                // the gateway pay call is made.
                                CallbackManager.getInstance().registerPayCallback(payCallback);
                                OfoPayManager.getInstance().pay(paymentInfo.getGatewayReq());
                            } else {
                                view.hideLoading();
                                view.onPaySuccess();
                            }
                        } else {
                            view.hideLoading();
                            view.onPaySuccess();
                        }
                    } else {
                        view.hideLoading();
                        ApiErrorHandler.showApiError(view.getContext(), bean.getErrorCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int httpStatusCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getContext(), e, httpStatusCode);
            }
        });
    }

    /**
     * Adds this presenter as an Observer on PayManager before starting, so the outcome comes back
     * through update, which unregisters it.
     */
    private void startPayment(String orderNo, String issuerUrl, int requestCode, String pageType) {
        PayInfo payInfo = new PayInfo(orderNo, issuerUrl, requestCode, pageType);
        PayManager.getInstance(AbroadApplication.getInstance()).addObserver(this);
        PayManager.getInstance(AbroadApplication.getInstance()).pay(payInfo);
    }

    /**
     * Shows loading, then after 1000 ms runs PayResultCheckTask, which calls checkOrderStatus.
     * Once destroy has nulled the handler, this returns without showing loading.
     */
    public void payResultCheck() {
        if (null == delayHandler) {
            return;
        }
        view.showLoading();
        delayHandler.postDelayed(new PayResultCheckTask(this), 1000);
    }

    /**
     * On code 200, only a PaymentInfo with isPaySuccess true counts as paid; a null value or an
     * unpaid status shows the retry message. Non-200 codes only hide loading. Transport errors
     * show both the I/O error and the retry message.
     */
    private void checkOrderStatus() {
        api.checkPayment(orderNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                if (view != null) {
                    view.hideLoading();
                    Bean<PaymentInfo> bean = (Bean<PaymentInfo>) response;
                    if (bean != null && 200 == bean.getErrorCode()) {
                        PaymentInfo paymentInfo = bean.getValues();
                        if (paymentInfo != null && paymentInfo.isPaySuccess()) {
                            view.onPaySuccess();
                        } else {
                            view.showError(StringUtils.getString(R.string.payment_failed_try_again));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e, int httpStatusCode) {
                if (view != null) {
                    view.hideLoading();
                    ApiErrorHandler.showIoError(view.getContext(), e, httpStatusCode);
                    view.showError(StringUtils.getString(R.string.payment_failed_try_again));
                }
            }
        });
    }

    /**
     * run reads the presenter through getRef and skips the status check when that returns null.
     */
    private static class PayResultCheckTask extends WeakRunnable<MiningPassPresenter> {

        public PayResultCheckTask(MiningPassPresenter activity) {
            super(activity);
        }

        @Override
        public void run() {
            MiningPassPresenter activity = getRef();
            if (activity != null) {
                activity.checkOrderStatus();
            }
        }
    }

    private static class PayDelayHandler extends WeakHandler {
    }

    /**
     * Reacts only to PayObservable notifications, and unregisters from PayManager before reading
     * the result. "-1" shows the cancel message, "1" starts the delayed server check, and "0"
     * shows the retry message. A null bean becomes "", which, like any other value, is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PayObservable) {
            PayManager.getInstance(AbroadApplication.getInstance()).unregister();
            PayResultBean payResultBean = (PayResultBean) arg;
            String strResult = "";
            if (payResultBean != null) {
                strResult = payResultBean.getResult();
            }
            switch (strResult) {
                case "-1":
                    view.showCancelMessage(StringUtils.getString(R.string.payment_canceled));
                    break;
                case "1":
                    payResultCheck();
                    break;
                case "0":
                    view.showError(StringUtils.getString(R.string.payment_failed_try_again));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls removeCallbacksAndMessages(null) so a queued status check is dropped, then nulls the
     * handler so later payResultCheck calls return early.
     */
    public void destroy() {
        if (null != delayHandler) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    /**
     * Non-static inner class that uses the outer presenter's view. It is created once in the
     * constructor with the view's Activity and registered with CallbackManager before each gateway
     * payment.
     */
    public class PayCallback extends so.ofo.abroad.ui.wallet.PayCallback {

        public PayCallback(Activity context) {
            super(context);
        }

        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> params) {
            // Loading is hidden first whatever the flags. When isTokenInvalid is true,
            // onPaySuccess is skipped.
            view.hideLoading();
            if (null != params) {
                PaymentAccountRepository accountRepository = new PaymentAccountRepository();
                // Gateway params are forwarded to the server with type 2 and no callback. This
                // happens before the isTokenInvalid flag is checked.
                accountRepository.submitPayResult(params, 2, null);
            }
            //内部成功回调
            if (!isTokenInvalid) {
                view.onPaySuccess();
            }
        }

        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            // Failures flagged isTokenInvalid show no message here. Others show the error text, or an
            // empty string when there is none.
            if (!isTokenInvalid) {
                view.showError(errorMessage != null ? errorMessage.getErrorMsg() : "");
            }
            view.hideLoading();
        }
    }
}
