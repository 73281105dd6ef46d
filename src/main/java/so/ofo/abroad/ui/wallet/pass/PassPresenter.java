/*
 * Runs the pass screens. It asks PassRepository for pass policies, purchases, renewals, auto
 * subscriptions and period changes, and reports each outcome to PassView. A purchase or renewal
 * that returns code 200 takes one of three paths: a 3-D Secure card goes to PayManager, whose
 * result comes back through update; a TrueMoney or Paytm account goes to OfoPayManager, whose
 * result reaches PassPayCallback; any other account shows the returned days at once. After a
 * PayManager success, PassDelayHandler waits one second and then queryOrder checks the order using
 * the stored orderNo and payType. After release the handler is null, so scheduleOrderQuery must
 * not be called again.
 */
package so.ofo.abroad.ui.wallet.pass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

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
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.onboarding.OnboardingContract;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.wallet.PayCallback;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

public class PassPresenter implements Observer {

    /**
     * Set by registerReceiver and cleared by unregisterReceiver; it is null whenever no receiver
     * is registered.
     */
    private BroadcastReceiver receiver;
    /**
     * Order number from the last purchase or renewal that returned code 200; queryOrder sends it
     * to checkPayment.
     */
    private String orderNo;
    /**
     * Type that PayManager reported with a successful result; queryOrder sends it alongside
     * orderNo.
     */
    private String payType;
    /**
     * Filled from PrefUtils only when sendEmailCode is given an empty email.
     */
    private UserInfo userInfo;
    private PassRepository passApi = new PassRepository();
    private ProfileRepository profileApi = new ProfileRepository();
    /**
     * Posts the delayed order query and refers to this presenter through WeakHandler; release sets
     * it to null.
     */
    private PassDelayHandler handler = new PassDelayHandler(this);
    private Activity activity;
    private PassView passView;
    /**
     * Registered with CallbackManager before each OfoPayManager payment so that the result reaches
     * PassPayCallback.
     */
    private PayCallback payCallback;

    public PassPresenter(Activity activity, PassView passView) {
        this.activity = activity;
        this.passView = passView;
        this.payCallback = new PassPayCallback(activity);
    }

    /**
     * Shows progress and then requests the policies. Code 200 passes the bean to the view, and any
     * other code shows the server's error. A network failure only re-enables submit and shows no
     * message.
     */
    public void loadPassPolicy(String productType, boolean isTrial) {
        passView.setProgressVisible(true);
        passApi.requestPassPolicy(productType, isTrial, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                passView.setSubmitEnabled(true);
                // Unchecked cast; the repository delivers a Bean<PassPolicy> for this request.
                Bean<PassPolicy> bean = (Bean<PassPolicy>) baseBean;
                if (bean.getErrorCode() == 200) {
                    passView.showResult(bean);
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable t, int failCode) {
                passView.setSubmitEnabled(true);
            }
        });
    }

    /**
     * Plain purchase with packetId "0", the same default that PassRepository.purchasePass uses.
     */
    public void purchasePass(final String productType, final String cardId, boolean isTrial,
                             final String groupIntent, String referralCode) {
        purchasePassWithPacket(productType, cardId, isTrial,
                groupIntent, referralCode, "0");
    }

    public void purchasePassWithPacket(final String productType, final String cardId, boolean isTrial,
                                       final String groupIntent, String referralCode, String packetId) {
        passView.setProgressVisible(true);
        passApi.purchasePassWithPacket(productType, cardId, isTrial,
                groupIntent, referralCode, packetId, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        passView.setSubmitEnabled(true);
                        Bean<PaymentInfo> bean = (Bean<PaymentInfo>) baseBean;
                        if (bean.getErrorCode() == 200) {
                            PaymentInfo paymentInfo = bean.getValues();
                            // Stored before branching so a later queryOrder, after the 3-D Secure
                            // flow, has the order number.
                            orderNo = paymentInfo.getOrderNo();
                            if (paymentInfo.is3dCard()) {
                                // 3-D Secure goes through PayManager with an empty payInfo, the
                                // issuer URL and type 2; its result comes back through update, not
                                // through this callback.
                                startPay("", paymentInfo.getIssuerUrl(), 2);
                            } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(cardId)
                                    || PayAccountEnum.PAY_TM.getPayAccountId().equals(cardId)) {
                                // The callback is registered before pay so that the payment result
                                // has somewhere to go.
                                CallbackManager.getInstance().registerPayCallback(payCallback);
                                OfoPayManager.getInstance().pay(paymentInfo.getGatewayReq());
                            } else {
                                // For other accounts this response already carries the granted
                                // days, so no separate order check is made.
                                passView.showDays(paymentInfo.getDays());
                            }
                        } else if (bean.getErrorCode() == 40018) {
                            passView.showMessage(bean.getMsg());
                        } else {
                            passView.showNotice(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t, int failCode) {
                        passView.setSubmitEnabled(true);
                        ApiErrorHandler.showIoError(activity, t, failCode);
                    }
                });
    }

    /**
     * Follows the same branching as purchasePassWithPacket but sends no trial flag. It hides
     * progress at the start and leaves submit disabled on every outcome, success or failure.
     */
    public void renewPass(final String productType, final String cardId,
                          final String groupIntent, String referralCode, String packetId) {
        passView.setProgressVisible(false);
        passApi.renewPass(productType, cardId, groupIntent, referralCode, packetId,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        passView.setSubmitEnabled(false);
                        Bean<PaymentInfo> bean = (Bean<PaymentInfo>) baseBean;
                        if (bean.getErrorCode() == 200) {
                            PaymentInfo paymentInfo = bean.getValues();
                            orderNo = paymentInfo.getOrderNo();
                            if (paymentInfo.is3dCard()) {
                                startPay("", paymentInfo.getIssuerUrl(), 2);
                            } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(cardId)
                                    || PayAccountEnum.PAY_TM.getPayAccountId().equals(cardId)) {
                                CallbackManager.getInstance().registerPayCallback(payCallback);
                                OfoPayManager.getInstance().pay(paymentInfo.getGatewayReq());
                            } else {
                                passView.showDays(paymentInfo.getDays());
                            }
                        } else if (bean.getErrorCode() == 40018) {
                            passView.showMessage(bean.getMsg());
                        } else {
                            passView.showNotice(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t, int failCode) {
                        passView.setSubmitEnabled(false);
                        ApiErrorHandler.showIoError(activity, t, failCode);
                    }
                });
    }

    /**
     * Builds a PayInfo whose last argument is fixed at "3". The presenter registers as observer
     * before pay so that update can receive the result.
     */
    private void startPay(String payInfo, String issuerUrl, int payType) {
        PayInfo payInfoBean = new PayInfo(payInfo, issuerUrl, payType, "3");
        PayManager.getInstance(AbroadApplication.getInstance()).registerObserver(this);
        PayManager.getInstance(AbroadApplication.getInstance()).pay(payInfoBean);
    }

    /**
     * Unregisters from PayManager and drops any pending delayed query. The handler becomes null
     * afterwards, so no further order query can be scheduled.
     */
    public void release() {
        PayManager.getInstance(AbroadApplication.getInstance()).unregisterObserver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Type 0 uses the empty-state overlay and, on success, opens a dialog with the email and the
     * server's message. Type 1 uses the loading indicator. Any other type shows no indicator. Each
     * outcome hides whichever indicator was shown.
     */
    public void sendEmailCode(final int type, String email) {
        if (type == 0) {
            passView.showEmptyState();
        } else if (type == 1) {
            passView.showLoading();
        }
        // An empty email falls back to the stored user's email. If no user is stored, the empty
        // value is sent unchanged.
        if (StringUtils.isEmpty(email)) {
            userInfo = PrefUtils.getUserInfo();
            if (userInfo != null) {
                email = userInfo.getEmail();
            }
        }
        // Final copy made for the inner callback, because email may have been reassigned above.
        final String displayEmail = email;
        profileApi.checkStudentEmail(email, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    if (type == 0) {
                        passView.showDialog(displayEmail, bean.getMsg());
                        passView.hideEmptyState();
                    } else if (type == 1) {
                        passView.hideLoading();
                    }
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                    if (type == 0) {
                        passView.hideEmptyState();
                    } else if (type == 1) {
                        passView.hideLoading();
                    }
                }
            }

            @Override
            public void onError(Throwable t, int failCode) {
                if (type == 0) {
                    passView.hideEmptyState();
                } else if (type == 1) {
                    passView.hideLoading();
                }
                ApiErrorHandler.showIoError(activity, t, failCode);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof PayObservable) {
            PayManager.getInstance(AbroadApplication.getInstance()).unregisterObserver();
            // Assumes PayObservable always delivers a PayResultBean.
            PayResultBean bean = (PayResultBean) data;
            switch (bean.getResult()) {
                case "1":
                    payType = bean.getType();
                    scheduleOrderQuery();
                    break;
                case "0":
                    passView.showNotice(StringUtils.getString3(R.string.payment_failed_try_again));
                    break;
                case "-1":
                    passView.showTitle(StringUtils.getString3(R.string.payment_canceled));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Disables submit and posts message 0 with a 1000 ms delay; PassDelayHandler turns that
     * message into queryOrder.
     */
    public void scheduleOrderQuery() {
        passView.setSubmitEnabled(false);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    //变更通行卡周期
    public void changePeriodicity(String policyId, String packetType, String switchType) {
        // Code 200 refreshes the page, 40018 goes to showMessage, and other codes show the
        // server's error. A null bean and a network failure both show the change_fail text.
        passView.setProgressVisible(true);
        passApi.requestChangePeriodicity(policyId, packetType, switchType, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                passView.setSubmitEnabled(true);
                Bean bean = (Bean) baseBean;
                if (bean != null) {
                    if (bean.getErrorCode() == 200) {
                        passView.refreshPage();
                    } else if (bean.getErrorCode() == 40018) {
                        passView.showMessage(bean.getMsg());
                    } else {
                        ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                    }
                } else {
                    passView.showError(StringUtils.getString3(R.string.change_fail));
                }
            }

            @Override
            public void onError(Throwable t, int failCode) {
                passView.setSubmitEnabled(true);
                passView.showError(StringUtils.getString3(R.string.change_fail));
            }
        });
    }

    /**
     * Handles local broadcasts with action "action_add_payment". It calls onPaymentAdded only when
     * the "data" extra equals "add_payment_success"; any other action or extra is ignored.
     */
    public void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    switch (intent.getAction()) {
                        case "action_add_payment":
                            String action = intent.getStringExtra("data");
                            if ("add_payment_success".equals(action)) {
                                passView.onPaymentAdded();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        BroadcastUtils.registerLocalReceiver(receiver, "action_add_payment");
    }

    /**
     * Must follow registerReceiver, because it unregisters whatever receiver the field currently
     * holds.
     */
    public void unregisterReceiver() {
        BroadcastUtils.unregisterLocalReceiver(receiver);
        receiver = null;
    }

    /**
     * Picks the first policy whose autoType is 1 and subscribes to it. For example, with autoTypes
     * [0, 1, 1] the second item's id is used. If no item matches, policyID stays null and
     * subscribePolicy sends nothing. A null bean, null values or a null list also stop here.
     */
    public void subscribeAutoPolicy(Bean<PassPolicy> bean, final OnboardingContract.OnboardingCallback callback) {
        if (bean != null) {
            PassPolicy passPolicy = bean.getValues();
            if (passPolicy != null) {
                List<PolicyListItem> policyLists = passPolicy.getPolicyList();
                if (policyLists != null) {
                    String policyID = null;
                    for (PolicyListItem item : policyLists) {
                        if (item.getAutoType() == 1) {
                            policyID = item.getPolicyId();
                            break;
                        }
                    }
                    subscribePolicy(policyID, callback);
                }
            }
        }
    }

    private void subscribePolicy(String productType, final OnboardingContract.OnboardingCallback callback) {
        // An empty or null id returns before any request, so progress is never shown in that case.
        if (!TextUtils.isEmpty(productType)) {
            passView.setProgressVisible(true);
            // nums is sent as "1". Only codes 200 and 40018 reach the onboarding callback. Other
            // codes and I/O failures leave it uncalled; other codes show the server's message.
            passApi.requestPassPayments(productType, "1", new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    Bean bean = (Bean) baseBean;
                    if (bean != null) {
                        if (bean.getErrorCode() == 200) {
                            callback.onSuccess();
                            passView.setSubmitEnabled(true);
                        } else if (bean.getErrorCode() == 40018) {
                            callback.onError();
                            passView.setSubmitEnabled(true);
                        } else {
                            passView.setSubmitEnabled(true);
                            ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable t, int failCode) {
                    // An I/O failure only re-enables submit and shows no message.
                    passView.setSubmitEnabled(true);
                }
            });
        }
    }

    /**
     * Handles only message 0. If the presenter has already been collected, getRef returns null and
     * the message is dropped.
     */
    private static class PassDelayHandler extends WeakHandler<PassPresenter> {

        public PassDelayHandler(PassPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PassPresenter presenter = getRef();
                    if (presenter != null) {
                        presenter.queryOrder();
                    }
                    break;
            }
        }
    }

    /**
     * Makes a single check with no retry. Submit stays disabled on every outcome. Only the
     * returned values are read: a paid order shows its days, and anything else, including a null
     * value, shows the payment-failed text through showPrice.
     */
    private void queryOrder() {
        passApi.checkPayment(orderNo, payType, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                passView.setSubmitEnabled(false);
                Bean<PaymentInfo> bean = (Bean<PaymentInfo>) baseBean;
                PaymentInfo paymentInfo = bean.getValues();
                if (paymentInfo != null && paymentInfo.isPaySuccess()) {
                    passView.showDays(paymentInfo.getDays());
                } else {
                    passView.showPrice(StringUtils.getString3(R.string.payment_failed_try_again));
                }
            }

            @Override
            public void onError(Throwable t, int failCode) {
                passView.setSubmitEnabled(false);
                ApiErrorHandler.showIoError(activity, t, failCode);
                passView.showPrice(StringUtils.getString3(R.string.payment_failed_try_again));
            }
        });
    }

    /**
     * Non-static inner class, so it can reach the presenter's passView.
     */
    public class PassPayCallback extends PayCallback {
        public PassPayCallback(Activity activity) {
            super(activity);
        }

        /**
         * Non-null params are forwarded to submitPayResult with 2 and a null callback, so the
         * outcome of that report is never observed. Unless the token is invalid, the view is then
         * shown an empty days string.
         */
        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> param) {
            passView.setSubmitEnabled(false);
            if (param != null) {
                PaymentAccountRepository api = new PaymentAccountRepository();
                api.submitPayResult(param, 2, null);
            }

            if (!isTokenInvalid) {
                passView.showDays("");
            }
        }

        /**
         * Shows the gateway's error text unless the token is invalid; in both cases submit stays
         * disabled.
         */
        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            passView.setSubmitEnabled(false);
            if (!isTokenInvalid) {
                passView.showNotice(errorMessage.getErrorMsg());
            }
        }
    }
}
