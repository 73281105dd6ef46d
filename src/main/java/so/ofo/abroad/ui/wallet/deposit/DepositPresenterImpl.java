/*
 * Drives the deposit screen. loadStatus fetches the deposit detail and shows it as paid, unpaid
 * with or without top-ups, or waived. pay2 and payFree create a payment order and, depending on
 * the reply and the account, either finish at once, hand a 3D card issuer URL to PayManager, or
 * send a gateway request through OfoPayManager to PaymentCallback. A PayManager result arrives in
 * update. For a reported success, update waits one second and asks TopUpModel to confirm the
 * stored orderNo before showing success. detach unregisters from PayManager and stops pending
 * checks.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.app.Activity;

import com.zenvevel.ofopay.CallbackManager;
import com.zenvevel.ofopay.OfoPayManager;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.pay.PayInfo;
import com.zenvevel.pay.PayManager;
import com.zenvevel.pay.PayObservable;
import com.zenvevel.pay.PayResultBean;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.DepositWithDrawBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.wallet.PayCallback;
import so.ofo.abroad.ui.wallet.mywallet.WalletModel;
import so.ofo.abroad.ui.wallet.topup.TopUpModel;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;
import so.ofo.abroad.widget.WeakRunnable;

public class DepositPresenterImpl implements Observer, DepositContract.DepositPresenter {

    /**
     * Empty subclass; it posts delayed status checks, and detach clears it.
     */
    private static class UiHandler extends WeakHandler {
    }

    /**
     * Holds the presenter through WeakRunnable, so a queued check does nothing once getRef returns
     * null.
     */
    private static class StatusCheckTask extends WeakRunnable<DepositPresenterImpl> {
        public StatusCheckTask(DepositPresenterImpl module) {
            super(module);
        }

        @Override
        public void run() {
            DepositPresenterImpl module = getRef();
            if (null != module) {
                module.checkPaymentStatus();
            }
        }
    }

    /**
     * Receives results of gateway payments made through OfoPayManager. pay2 and payFree register
     * it with CallbackManager right before calling pay.
     */
    public class PaymentCallback extends PayCallback {
        public PaymentCallback(Activity activity) {
            super(activity);
        }

        /**
         * Processing is cleared first. A non-null result map is submitted through
         * PaymentAccountRepository with the value 2, and success is shown only while the token is
         * still valid.
         */
        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> payResult) {
            view.setProcessing(false);
            if (payResult != null) {
                PaymentAccountRepository accountRepository = new PaymentAccountRepository();
                accountRepository.submitPayResult(payResult, 2, null);
            }
            if (!isTokenInvalid) {
                view.showPaymentSuccess();
            }
        }

        /**
         * With an invalid token no message is shown, and a null error message shows an empty
         * string. Processing is cleared on every failure.
         */
        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            if (!isTokenInvalid) {
                view.showErrorMessage(errorMessage != null ? errorMessage.getErrorMsg() : "");
            }
            view.setProcessing(false);
        }
    }

    private DepositContract.DepositView view;
    private DepositModel depositModel = new DepositModel();
    private WalletModel walletModel = new WalletModel();
    private TopUpModel topupModel = new TopUpModel();
    private UiHandler uiHandler = new UiHandler();
    /**
     * Set by pay2 and payFree from the server's order and read by checkPaymentStatus, so a status
     * check needs an earlier successful pay call.
     */
    private String orderNo;
    private PaymentCallback payCallback;
    private String testPayTag = "wxfTest";


    /**
     * The payment callback captures the view's Activity at construction time.
     */
    public DepositPresenterImpl(DepositContract.DepositView view) {
        this.view = view;
        this.view.setPresenter(this);
        payCallback = new PaymentCallback(view.getActivity());
    }

    @Override
    public void loadStatus() {
        // Passing true marks this as the status load. Both outcomes below call
        // setProcessing(true).
        view.showLoading(true);
        depositModel.fetchDepositDetail(new ResponseCallback() {

            @Override
            public void onSuccess(BaseBean bean) {
                view.setProcessing(true);
                Bean depositBean = (Bean) bean;
                if (depositBean != null && depositBean.getErrorCode() == 200) {
                    DepositDetailBean depositDetail = (DepositDetailBean) depositBean.getValues();
                    if (depositDetail != null) {
                        if (depositDetail.getDeposit() != null) {
                            // Example: status 1 shows the paid deposit and logs "paid". Status 0
                            // shows the unpaid deposit plus either its top-ups or the no-top-ups
                            // state, and logs "unpaid". Status 2 shows the waived state and logs
                            // "waived". Any other status, or a missing detail or deposit, shows
                            // nothing and logs nothing.
                            int status = depositDetail.getDeposit().getStatus();
                            if (status == 1) {
                                view.showPaidDeposit(depositDetail);

                                HashMap<String, String> customs = new HashMap<>();
                                customs.put("depositStatus", "paid");
                                Analytics.sendEvent("MyDeposit", "", "status", customs);

                            } else if (status == 0) {
                                if (depositDetail != null) {
                                    // The unpaid deposit need to be shown no matter the deposit has topups or not.
                                    view.showUnpaidDeposit(depositDetail);
                                    if (depositDetail.getTopups() != null
                                            && depositDetail.getTopups().size() > 0) {
                                        view.showTopups(depositDetail);
                                    } else {
                                        view.showNoTopups();
                                    }
                                }

                                HashMap<String, String> customs = new HashMap<>();
                                customs.put("depositStatus", "unpaid");
                                Analytics.sendEvent("MyDeposit", "", "status", customs);

                            } else if (status == 2) {
                                view.showWaived();

                                HashMap<String, String> customs = new HashMap<>();
                                customs.put("depositStatus", "waived");
                                Analytics.sendEvent("MyDeposit", "", "status", customs);
                            }
                        }
                    }
                } else {
                    // A null bean falls back to error code 0 and an empty message.
                    ApiErrorHandler.showApiError(view.getActivity(), depositBean != null ? depositBean.getErrorCode() : 0, depositBean != null ? depositBean.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.setProcessing(true);
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

    @Override
    public void pay2(final PaymentAccount payAccount, String topupId) {

        view.showLoading(false);
        // getId and getOrgId are read directly, so payAccount must not be null.
        depositModel.deposit(payAccount.getId(), payAccount.getOrgId(), topupId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                Bean paymentBean = (Bean) bean;
                // Only error code 200 counts as a created order. orderNo is stored before any
                // branch, so a later status check can use it.
                if (paymentBean.getErrorCode() == 200) {
                    PaymentInfo paymentInfo = (PaymentInfo) paymentBean.getValues();
                    orderNo = paymentInfo.getOrderNo();
                    // Branch order matters. A 3D card reply goes to PayManager whatever the
                    // account. Otherwise TrueMoney and PayTM accounts pay through the gateway, and
                    // any other account is shown as paid as soon as the order is created.
                    if (paymentInfo.is3dCard()) {
                        view.setProcessing(false);
                        // Passes an empty signature, the issuer URL as the response, then 2 and
                        // type "3"; payFree passes "2" as the type instead.
                        startPayment("", paymentInfo.getIssuerUrl(),
                                2, "3");
                    } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(payAccount.getId()) ||
                            PayAccountEnum.PAY_TM.getPayAccountId().equals(payAccount.getId())) {
                        // Registration comes before pay so the result reaches PaymentCallback.
                        // Processing stays set until that callback clears it.
                        CallbackManager.getInstance().registerPayCallback(payCallback);
                        OfoPayManager.getInstance().pay(paymentInfo.getGatewayReq());
                    } else {
                        view.setProcessing(false);
                        view.showPaymentSuccess();
                    }
                } else {
                    view.setProcessing(false);
                    ApiErrorHandler.showApiError(view.getActivity(), paymentBean.getErrorCode(), paymentBean.getMsg());
                }
            }
            @Override
            public void onError(Throwable e, int code) {
                view.setProcessing(false);
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

    @Override
    public void payFree(final PaymentAccount payAccount) {
        view.showLoading(false);
        // Follows pay2's branches, differing only in the request made and the type passed to
        // startPayment.
        depositModel.freeDeposit(payAccount.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                Bean paymentBean = (Bean) bean;
                if (paymentBean != null && paymentBean.getErrorCode() == 200) {
                    PaymentInfo paymentInfo = (PaymentInfo) paymentBean.getValues();
                    orderNo = paymentInfo.getOrderNo();

                    if (paymentInfo.is3dCard()) {
                        view.setProcessing(false);
                        startPayment("", paymentInfo.getIssuerUrl(),
                                2, "2");
                    } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(payAccount.getId()) ||
                            PayAccountEnum.PAY_TM.getPayAccountId().equals(payAccount.getId())) {
                        CallbackManager.getInstance().registerPayCallback(payCallback);
                        OfoPayManager.getInstance().pay(paymentInfo.getGatewayReq());
                    } else {
                        view.setProcessing(false);
                        view.showPaymentSuccess();
                    }
                } else {
                    view.setProcessing(false);
                    ApiErrorHandler.showApiError(view.getActivity(), paymentBean != null ? paymentBean.getErrorCode() : 0, paymentBean != null ? paymentBean.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.setProcessing(false);
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

    /**
     * Adds this presenter as a PayManager observer before paying, so the result reaches update,
     * which unregisters it.
     */
    private void startPayment(String signHMAC, String httpResponse, int testMo, String type) {
        PayInfo payInfo = new PayInfo(signHMAC, httpResponse, testMo, type);
        PayManager.getInstance(AbroadApplication.getInstance()).addObserver(this);
        PayManager.getInstance(AbroadApplication.getInstance()).pay(payInfo);
    }

    @Override
    public void requestRefund() {
        view.showLoading(false);
        depositModel.withdrawDeposit(new ResponseCallback() {

            @Override
            public void onSuccess(BaseBean bean) {
                // Processing is cleared on every reply, and a null bean shows nothing further.
                view.setProcessing(false);
                Bean depositBean = (Bean) bean;
                if (depositBean != null) {
                    // Tips are shown only for code 200 with values present. Otherwise the server
                    // message is shown, or the refund_failed_try_again text when that message is
                    // empty.
                    if (depositBean.getErrorCode() == 200 && depositBean.getValues() != null) {
                        DepositWithDrawBean depositWithDrawBean = (DepositWithDrawBean) depositBean.getValues();
                        view.showRefundTips(depositWithDrawBean.getTips());
                    } else {
                        String errorMessage = !StringUtils.isEmpty(depositBean.getMsg()) ? depositBean.getMsg() : StringUtils.getString3(R.string.refund_failed_try_again);
                        view.showRefundError(errorMessage);
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                // Transport failures only clear processing, with no message.
                view.setProcessing(false);
            }
        });
    }

    /**
     * Waits 1000 ms before checking, through a weakly held task. After detach the handler is null,
     * so nothing is posted.
     */
    public void scheduleStatusCheck() {
        view.showLoading(false);
        if (uiHandler != null) {
            uiHandler.postDelayed(new StatusCheckTask(this), 1000);
        }
    }

    /**
     * Confirms the order with the server using orderNo. A 200 reply with isPaySuccess shows
     * success, and a 200 reply without it shows the failure text. Any other code only clears
     * processing.
     */
    private void checkPaymentStatus() {
        topupModel.checkPayment(orderNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (view != null) {
                    view.setProcessing(false);
                    Bean paymentBean = (Bean) bean;
                    if (paymentBean != null && 200 == paymentBean.getErrorCode()) {
                        PaymentInfo paymentInfo = (PaymentInfo) paymentBean.getValues();
                        if (paymentInfo != null && paymentInfo.isPaySuccess()) {
                            view.showPaymentSuccess();
                        } else {
                            view.showErrorMessage(StringUtils.getString3(R.string.payment_failed_try_again));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                // A transport failure shows both the IO error and the generic failure text.
                if (view != null) {
                    view.setProcessing(false);
                    ApiErrorHandler.showIoError(view.getActivity(), e, code);
                    view.showErrorMessage(StringUtils.getString3(R.string.payment_failed_try_again));
                }
            }
        });
    }

    /**
     * Only PayObservable notifications are handled. The observer unregisters at once, so a new
     * payment must go through startPayment again to be observed.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PayObservable) {
            PayManager.getInstance(AbroadApplication.getInstance()).unregister();
            PayResultBean result = (PayResultBean) arg;
            // Example: "1" schedules the server check rather than showing success, "0" shows the
            // failure text and "-1" the canceled text. A null result becomes the empty string and,
            // like any other value, does nothing.
            String status = result != null ? result.getResult() : "";
            switch (status) {
                case "1":
                    scheduleStatusCheck();
                    break;

                case "0":
                    view.showErrorMessage(StringUtils.getString3(R.string.payment_failed_try_again));
                    break;

                case "-1":
                    view.showCancelMessage(StringUtils.getString3(R.string.payment_canceled));
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Unregisters from PayManager, asks the handler to drop pending callbacks using a null token,
     * and nulls the handler, so scheduleStatusCheck posts nothing afterwards.
     */
    @Override
    public void detach() {
        PayManager.getInstance(AbroadApplication.getInstance()).unregister();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }
}
