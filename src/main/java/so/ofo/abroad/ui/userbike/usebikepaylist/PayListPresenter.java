/*
 * Loads the payable accounts for an order, charges the account the view picked, and closes the
 * screen once payment succeeds. selectPayment either runs a coupon check first or calls payByHand
 * directly. The pay response can lead to a 3D card step through PayManager, whose update callback
 * retries the payment after one second. It can also lead to a wallet SDK step, whose callback
 * sends the result to the server. Successful payments meet in checkAfterPay, which stores the
 * result, may make a fence-order request, and posts a delayed close message that ends in
 * onPaymentSuccess.
 */
package so.ofo.abroad.ui.userbike.usebikepaylist;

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

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.lta.LTABillActivity;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.userbike.usebikePay.BikePayRepository;
import so.ofo.abroad.ui.wallet.PayCallback;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.WeakHandler;

public class PayListPresenter implements Observer {
    private PaymentAccountRepository accountFetcher;
    private BikePayRepository payRequest;
    private PayCallback walletCallback;
    private LocationDao paymentDialog;
    private String fromPage;
    private PayListView view;
    private UseBikeBean bikeBean;
    /**
     * Kept so retryPay can repeat the charge with the same account after the third-party step.
     */
    private String selectedAccountId;
    /**
     * Sent with every pay request. selectPayment resets it to 0, and a 3D card response sets it to
     * 1, so the retried request carries 1.
     */
    private int authStep = 0;
    /**
     * Result of the last successful pay call. scheduleFinish does nothing while it is null, and
     * onPaymentSuccess reads its TripsBean.
     */
    private Bean payResult;
    private BroadcastReceiver actionReceiver;
    /**
     * If getRef returns null when a message arrives, the handler ignores it.
     */
    private PayResultHandler resultHandler = new PayResultHandler(this);
    private Activity activity;

    public PayListPresenter(Activity activity, PayListView view) {
        this.activity = activity;
        this.view = view;
        accountFetcher = new PaymentAccountRepository();
        payRequest = new BikePayRepository();
        paymentDialog = new LocationDao();
        walletCallback = new WalletPayCallback(view.getActivity());
        // The caller's intent extra. The value "LtaRebalanceFee" makes checkAfterPay skip the
        // fence-order request.
        fromPage = activity.getIntent().getStringExtra("PAGE_FROM_ID");
    }

    public void loadPayAccounts(UseBikeBean bikeBean, final boolean showButtonLoading) {
        this.bikeBean = bikeBean;
        view.showLoading();
        if (showButtonLoading) {
            view.startButtonLoading();
        }
        // A null bikeBean sends empty strings for both the order number and the total.
        accountFetcher.getPaymentsForOrder(bikeBean == null ? "" : bikeBean.getOrderno(), bikeBean == null ? "" : bikeBean.getOriginalTotal(), new ResponseCallback() {

            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                if (showButtonLoading) {
                    view.stopButtonLoading();
                }
                List<PaymentAccount> Accounts = (List<PaymentAccount>) ((Bean) bean).getValues();
                // An empty or null list is reported with getPayListFail, just like a network
                // error.
                if (Accounts == null || Accounts.isEmpty()) {
                    view.getPayListFail();
                } else {
                    // A single disabled account disables paying. Otherwise, each default account
                    // is passed to setSelPayment in order, so the last default in the list ends up
                    // selected.
                    if (Accounts.size() == 1 && Accounts.get(0) != null && Accounts.get(0).isDisable()) {
                        view.disablePayButton();
                    } else {
                        view.enablePayButton();
                        for (final PaymentAccount entry : Accounts) {
                            if (entry.isDefaultPayAccount()) {
                                view.setSelPayment(entry);
                            }
                        }
                    }
                    view.showPayAccounts(Accounts);
                }

            }

            @Override
            public void onError(Throwable throwable, int ret) {
                view.hideLoading();
                if (showButtonLoading) {
                    view.stopButtonLoading();
                }
                view.getPayListFail();
                ApiErrorHandler.showIoError(activity, throwable, ret);
            }
        });
    }

    /**
     * BLUE_PAY with an original total above 0 goes through payWithCoupon; anything else calls
     * payByHand directly. For example, BLUE_PAY with total "3.50" takes the coupon path, and a
     * total of "0" takes payByHand.
     */
    public void selectPayment(final String accountId, final String oriId) {
        selectedAccountId = accountId;
        authStep = 0;
        if (PayAccountEnum.BLUE_PAY.getPayAccountId().equals(accountId)
                && (bikeBean != null && TextUtil.parseDoubleSafe(bikeBean.getOriginalTotal()) > 0)) {
            payWithCoupon(accountId);
        } else {
            payByHand(accountId, oriId);
        }
    }

    private void payWithCoupon(final String accountId) {
        view.startButtonLoading();
        payRequest.requestPayInfo(bikeBean == null ? "" : String.valueOf(bikeBean.getOrderno()), accountId, bikeBean == null ? "" : bikeBean.getCouponid(), new ResponseCallback() {

            @Override
            public void onSuccess(BaseBean bean) {
                view.stopButtonLoading();
                Bean<TripsBean> billBean = (Bean<TripsBean>) bean;
                // Only error code 40006 goes on to the real charge, with an empty org id. Any
                // other code is shown through ApiErrorHandler.
                if (billBean.getErrorCode() == 40006) {
                    dismissDialog();
                    payByHand(accountId, "");

                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), billBean.getErrorCode(), billBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int ret) {
                view.stopButtonLoading();
                ApiErrorHandler.showIoError(view.getActivity(), throwable, ret);
            }
        });
    }

    private void payByHand(final String accountId, final String oriId) {
        view.startButtonLoading();
        Analytics.trackStatus("PayByHand", "end_trip_via_mannual");
        TimeTracker.getInstance().start("end_trip_time_pay");

        payRequest.requestPay(bikeBean == null ? "" : String.valueOf(bikeBean.getOrderno()), accountId, oriId, bikeBean == null ? "" : bikeBean.getCouponid(), authStep,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(BaseBean bean) {
                        Bean<TripsBean> billBean = (Bean<TripsBean>) bean;
                        // Code 200 means the request succeeded. A 3D card passes the issuer URL to
                        // PayManager. TRUE_MONEY and PAY_TM go to the wallet SDK with the gateway
                        // request. Any other account is already charged and goes straight to
                        // checkAfterPay.
                        if (billBean.getErrorCode() == 200) {
                            TripsBean billBase = billBean.getValues();
                            if (billBase.is3dCard()) {
                                // Set before the third-party step, so the retry after a "1" result
                                // sends authStep 1.
                                authStep = 1;
                                PayInfo struct = new PayInfo("", billBase.getIssuerUrl(), 2, "3");
                                startThirdPartyPay(struct);
                            } else {
                                if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(accountId)
                                        || PayAccountEnum.PAY_TM.getPayAccountId().equals(accountId)) {
                                    // The callback is registered before pay so the SDK result
                                    // reaches WalletPayCallback. The button spinner keeps running
                                    // until then.
                                    CallbackManager.getInstance().registerPayCallback(walletCallback);
                                    OfoPayManager.getInstance().pay(billBase.getGatewayReq());
                                } else {
                                    view.stopButtonLoading();
                                    checkAfterPay(billBean);
                                }
                            }
                        } else if (billBean.getErrorCode() == 40006) {
                            // On 40006 the button keeps spinning while the app jumps home and
                            // closes this activity.
                            view.startButtonLoading();
                            PageJumper.toHome(view.getActivity(), "TripDetail");
                            view.getActivity().finish();
                        } else {
                            view.stopButtonLoading();
                            ApiErrorHandler.showApiError(view.getActivity(), billBean.getErrorCode(), billBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int ret) {
                        view.stopButtonLoading();
                        ApiErrorHandler.showIoError(view.getActivity(), throwable, ret);
                    }
                });
    }

    private void startThirdPartyPay(PayInfo struct) {
        // The type is overwritten with "4" before paying. Adding this presenter as an observer
        // first lets update receive the result.
        struct.setType("4");
        PayManager.getInstance(AbroadApplication.getInstance()).addObserver(this);
        PayManager.getInstance(AbroadApplication.getInstance()).pay(struct);
    }

    private void dismissDialog() {
        if (null != paymentDialog) {
            paymentDialog.clear();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof PayObservable) {
            // All observers are cleared on the first result, so each registration gets one
            // callback.
            PayManager.getInstance(AbroadApplication.getInstance()).clearObservers();
            PayResultBean result = (PayResultBean) arg;

            switch (result.getResult()) {
                // "1" schedules retryPay one second later. "0" and "-1" stop the spinner and show
                // a toast. Any other value is ignored and leaves the spinner running.
                case "1":
                    Message msg = Message.obtain();
                    msg.what = 1;
                    resultHandler.sendMessageDelayed(msg, 1000);

                    break;
                case "0":
                    view.stopButtonLoading();
                    view.showPaymentFailure(StringUtils.getString3(R.string.payment_failed_try_again));
                    break;
                case "-1":
                    view.stopButtonLoading();
                    view.showPaymentCanceled(StringUtils.getString3(R.string.payment_canceled));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Clears every PayManager observer, not only this one, and drops paymentDialog so later
     * dismissDialog calls do nothing.
     */
    public void release() {
        PayManager.getInstance(AbroadApplication.getInstance()).clearObservers();
        paymentDialog = null;
    }

    private void checkAfterPay(final Bean bean) {
        if (bean != null) {
            payResult = bean;
        }
        // The fence-order request is skipped when the screen came from the LTA fee page or when
        // the stored flag is set. Its reply is ignored, since both success and error go on to
        // scheduleFinish.
        if ("LtaRebalanceFee".equals(fromPage)
                || PrefUtils.getBoolean2("PREF_LTA_QRCODE_CHECKED_OR_REPORTED", false)) {
            scheduleFinish();
        } else {
            view.startButtonLoading();
            // bikeBean is dereferenced without a check here, so it must be set.
            payRequest.requestFenceOrder(String.valueOf(bikeBean.getOrderno()), new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean bean) {
                    view.stopButtonLoading();
                    scheduleFinish();
                }

                @Override
                public void onError(Throwable throwable, int ret) {
                    view.stopButtonLoading();
                    scheduleFinish();
                }
            });
        }
    }

    private void scheduleFinish() {
        // Without a stored result, nothing happens. Otherwise the button shows its result state,
        // and the close message is posted 300 ms later.
        if (payResult != null) {
            dismissDialog();
            view.resetButton();
            Message msg = Message.obtain();
            msg.what = 2;
            resultHandler.sendMessageDelayed(msg, 300);
        }
    }

    private void onPaymentSuccess() {
        // Inside LTABillActivity, success returns RESULT_OK and closes that activity. Any other
        // host opens the ride-end page with the TripsBean, logs pay_success and finishes the
        // view's activity.
        if (activity instanceof LTABillActivity) {
            ToastUtils.showShortRes(R.string.payment_successful);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Bean<TripsBean> billBean = payResult;
            if (billBean != null && billBean.getValues() != null) {
                PageJumper.toRidingEnd(activity, (TripsBean) payResult.getValues(), "Riding");
            }
            Analytics.trackStatus("Riding", "pay_success");
            if (view != null && view.getActivity() != null) {
                view.getActivity().finish();
            }
        }
    }

    private void retryPay() {
        // Charges again with an empty org id, using the authStep set by the 3D card step.
        payByHand(selectedAccountId, "");
    }

    public class WalletPayCallback extends PayCallback {
        public WalletPayCallback(Activity context) {
            super(context);
        }

        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> treeMap) {
            if (treeMap != null) {
                PaymentAccountRepository getCardInfo = new PaymentAccountRepository();
                getCardInfo.submitPayResult(treeMap, 2, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        view.stopButtonLoading();
                        if (baseBean == null || ((Bean<Boolean>) baseBean).getValues() == null) {
                            view.showPaymentFailure(StringUtils.getString3(R.string.payment_failed_try_again));
                        } else {
                            checkAfterPay((Bean) baseBean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int ret) {
                        view.stopButtonLoading();
                        view.showPaymentFailure(StringUtils.getString3(R.string.payment_failed_try_again));
                    }
                });
            } else {
                view.stopButtonLoading();
                view.showPaymentFailure(StringUtils.getString3(R.string.payment_failed_try_again));
            }
        }

        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            view.stopButtonLoading();
            // The error text is shown only when isTokenInvalid is false.
            if (!isTokenInvalid) {
                view.showPaymentFailure(errorMessage.getErrorMsg());
            }
        }
    }

    /**
     * Message 1 retries the payment, and message 2 runs onPaymentSuccess.
     */
    private static class PayResultHandler extends WeakHandler<PayListPresenter> {
        private static final int MSG_NOTIFY_UI_RETRY_PAY = 1;
        private static final int MSG_NOTIFY_UI_VIEW_CLOSE = 2;

        public PayResultHandler(PayListPresenter payListPresenter) {
            super(payListPresenter);
        }

        /**
         * 消息处理
         */
        @Override
        public void handleMessage(Message msg) {
            final PayListPresenter that = getRef();
            if (that != null) {
                switch (msg.what) {
                    case MSG_NOTIFY_UI_RETRY_PAY:
                        that.retryPay();
                        break;
                    case MSG_NOTIFY_UI_VIEW_CLOSE:
                        that.onPaymentSuccess();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pair this with unregisterReceiver, which removes whichever receiver is held in
     * actionReceiver.
     */
    public void registerReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (null != intent) {
                    String action = intent.getAction();
                    switch (action) {
                        case "action_add_payment":
                            String data = intent.getStringExtra("data");
                            // Only the "add_payment_success" payload reloads the account list.
                            if ("add_payment_success".equals(data)) {
                                view.reloadPayList();
                            }
                            break;


                        default:
                            break;
                    }
                }
            }
        };

        BroadcastUtils.registerLocalReceiver(actionReceiver, "action_add_payment");
    }

    public void unregisterReceiver() {
        BroadcastUtils.unregisterLocalReceiver(actionReceiver);
        actionReceiver = null;
    }
}
