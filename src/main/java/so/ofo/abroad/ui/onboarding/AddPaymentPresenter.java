/*
 * Runs the payment steps of an onboarding screen. It loads a step, buys a pass (payType 1) or tops
 * up (payType 2), and sends each successful response down one of three paths: a 3D Secure redirect
 * through PayManager, a wallet gateway payment through OfoPayManager for the TRUE_MONEY and PAY_TM
 * ids, or a direct result. A redirect result arrives in update(), which on success schedules a
 * one-second delayed order check through ResultPollHandler. A wallet result arrives in
 * OnboardingPayCallback. Both paths read the shared orderNo, payResultType and payType fields to
 * choose which view method to call. showLoading registers a local broadcast receiver, and
 * showEmpty removes the observer, pending messages and receiver; it also nulls the handler, so
 * scheduleResultQuery has to run before showEmpty.
 */
package so.ofo.abroad.ui.onboarding;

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

import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.OneLastStepBean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.wallet.PayCallback;
import so.ofo.abroad.ui.wallet.pass.PassRepository;
import so.ofo.abroad.ui.wallet.topup.TopUpModel;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

public class AddPaymentPresenter implements Observer, OnboardingContract.OnboardingView {

    /**
     * Every UI call in this class, such as progress, texts and buttons, goes through this object;
     * it also supplies the Activity used for error dialogs and the wallet callback.
     */
    private OnboardingContract.OnboardingPresenter view;
    private OnboardingModel model;
    private PassRepository cardModel;
    private PayCallback walletCallback;

    /**
     * Holds this presenter through WeakHandler, so a delayed query does not keep the presenter
     * reachable; showEmpty sets it to null.
     */
    private ResultPollHandler handler = new ResultPollHandler(this);
    /**
     * Set to 1 by showPolicy and to 2 by showPassDetail before their requests run; the result
     * handlers branch on it, and while it is still 0 none of their view branches run.
     */
    private int payType;
    /**
     * Order number of the latest successful purchase or top-up response, which queryPaymentResult
     * sends to checkPayment.
     */
    private String orderNo;
    private TopUpModel topUpModel;
    /**
     * Result type copied from a successful PayResultBean in update(), passed to checkPayment
     * together with orderNo.
     */
    private String payResultType;
    private BroadcastReceiver actionReceiver;

    /**
     * attachView runs first, and the wallet callback is built from view.getActivity(), so the view
     * must already have an Activity when this presenter is constructed.
     */
    public AddPaymentPresenter(OnboardingContract.OnboardingPresenter view) {
        this.view = view;
        this.view.attachView(this);
        model = new OnboardingModel();
        cardModel = new PassRepository();
        topUpModel = new TopUpModel();
        walletCallback = new OnboardingPayCallback(view.getActivity());
    }

    @Override
    public void showLoading() {
        registerPaymentReceiver();
    }

    /**
     * Requests the step data; code 200 passes the OneLastStepBean to showStep, any other code
     * shows an API error, and progress is hidden on every outcome, including I/O failure.
     */
    @Override
    public void hideLoading() {
        view.showProgress();
        model.requestStep(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideProgress();
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    OneLastStepBean data = (OneLastStepBean) bean.getValues();
                    view.showStep(data);
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int failType) {
                view.hideProgress();
                ApiErrorHandler.showIoError(view.getActivity(), e, failType);
            }
        });
    }


    @Override
    public void showPolicy(String passId, String payAccountId, boolean isNeedRequest, String brandType, String cardId) {
        view.showProgress();
        // Set before the request so the order check and the wallet callback later choose the
        // pass-purchase branch.
        payType = 1;
        cardModel.purchasePass(passId,payAccountId, isNeedRequest, brandType, cardId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideProgress();
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    PaymentInfo data = (PaymentInfo) bean.getValues();
                    orderNo = data.getOrderNo();
                    if (data.is3dCard()) { // 3D Secure card, pay through the issuer url
                        // The web data is passed empty; only the issuer URL and type 2 go into the
                        // PayInfo, and the result comes back through update().
                        String redirectData = "";
                        startOfoPay(redirectData, data.getIssuerUrl(), 2);
                    } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(payAccountId)
                            || PayAccountEnum.PAY_TM.getPayAccountId().equals(payAccountId)) {
                        // The callback is registered before pay() so the gateway result reaches
                        // OnboardingPayCallback; progress was already hidden at the top of
                        // onSuccess.
                        CallbackManager.getInstance().registerPayCallback(walletCallback);
                        OfoPayManager.getInstance().pay(data.getGatewayReq());
                    } else {
                        // No further payment step: the pass is bought and the days value from the
                        // response goes to showError.
                        view.showError(data.getDays());
                    }

                } else if (bean.getErrorCode() == 40018) {
                    view.setPrimaryText(bean.getMsg());
                } else {
                    view.setSecondaryText(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int failType) {
                view.hideProgress();
                ApiErrorHandler.showIoError(view.getActivity(), e, failType);
            }
        });
    }

    @Override
    public void showPassDetail(String passName, String brandType, String cardId) {
        view.showProgress();
        payType = 2;
        // Unlike showPolicy, progress is not hidden when the response arrives; each branch below
        // hides it, except the wallet branch, where OnboardingPayCallback hides it.
        topUpModel.topUp(passName, brandType, cardId, 2, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    PaymentInfo data = (PaymentInfo) bean.getValues();
                    orderNo = data.getOrderNo();
                    if (data.is3dCard()) { // 3D Secure card, pay through the issuer url
                        view.hideProgress();
                        String redirectData = "";
                        startOfoPay(redirectData, data.getIssuerUrl(), 2);
                    } else if (PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(brandType)
                            || PayAccountEnum.PAY_TM.getPayAccountId().equals(brandType)) {
                        CallbackManager.getInstance().registerPayCallback(walletCallback);
                        OfoPayManager.getInstance().pay(data.getGatewayReq());
                    } else {
                        view.hideProgress();
                        view.enableButton();
                    }
                } else {
                    view.hideProgress();
                    view.setImageUrl(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int failType) {
                view.hideProgress();
                ApiErrorHandler.showIoError(view.getActivity(), e, failType);
            }
        });
    }

    /**
     * A null or empty cardId does nothing, and the callback is never called. Code 200 calls
     * callback.onSuccess, 40018 calls callback.onError, and any other code shows an API error
     * without calling the callback.
     */
    @Override
    public void showDialog(String cardId, final OnboardingContract.OnboardingCallback callback) {
        if (!TextUtils.isEmpty(cardId)) {
            view.showProgress();
            cardModel.requestPassPayments(cardId, "1", new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    Bean bean = (Bean) baseBean;
                    // A null bean falls through to the last branch, which only hides progress.
                    if (bean != null && bean.getErrorCode() == 200) {
                        callback.onSuccess();
                        view.hideProgress();
                    } else if (bean != null && (bean.getErrorCode() == 40018)) {
                        callback.onError();
                        view.hideProgress();
                    } else {
                        view.hideProgress();
                        if (bean != null) {
                            ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                        }
                    }
                }

                // On I/O failure the callback is not called and no error is shown.
                @Override
                public void onError(Throwable e, int failType) {
                    view.hideProgress();
                }
            });
        }
    }

    /**
     * The fourth PayInfo argument is the constant "3". This presenter is registered as the
     * observer before startPay so the result reaches update().
     */
    private void startOfoPay(String webData, String redirectUrl, int type) {
        String data = webData;
        String url = redirectUrl;
        PayInfo payInfo = new PayInfo(data, url, type, "3");
        PayManager.getInstance(AbroadApplication.getInstance()).registerObserver(this);
        PayManager.getInstance(AbroadApplication.getInstance()).startPay(payInfo);
    }

    @Override
    public void showEmpty() {
        PayManager.getInstance(AbroadApplication.getInstance()).unregisterObserver();
        if (handler != null) {
            // Drops any pending delayed order check so queryPaymentResult cannot fire after
            // teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        unregisterPaymentReceiver();
    }

    /**
     * Only PayObservable notifications are handled. The observer is unregistered first, so each
     * startOfoPay yields one handled result. "1" stores the result type and schedules the order
     * check, "0" shows a failure text, "-1" shows the cancel message, and any other value is
     * ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof PayObservable) {
            PayManager.getInstance(AbroadApplication.getInstance()).unregisterObserver();
            PayResultBean bean = (PayResultBean) arg;
            switch (bean.getResult()) {
                case "1":
                    payResultType = bean.getType();
                    scheduleResultQuery();
                    break;
                case "0":
                    view.setSecondaryText(StringUtils.getString3(R.string.payment_failed_try_again));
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
     * Message what 0 runs queryPaymentResult if the presenter is still reachable; other message
     * codes are ignored.
     */
    private static class ResultPollHandler extends WeakHandler<AddPaymentPresenter> {

        public ResultPollHandler(AddPaymentPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AddPaymentPresenter ref = getRef();
                    if (ref != null) ref.queryPaymentResult();
                    break;
            }
        }
    }

    public void scheduleResultQuery() {
        // Progress is hidden before the one-second wait, so nothing is shown while the order check
        // is pending.
        view.hideProgress();
        // query the order status after one second
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Listens for the local "action_add_payment" broadcast; only a "data" extra equal to
     * "add_payment_success" disables the button, and other extras are ignored.
     */
    private void registerPaymentReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    switch (intent.getAction()) {
                        case "action_add_payment":
                            String result = intent.getStringExtra("data");
                            if ("add_payment_success".equals(result)) {
                                view.disableButton();
                            }
                            break;
                    }
                }
            }
        };
        BroadcastUtils.registerLocalReceiver(actionReceiver, "action_add_payment");
    }

    private void unregisterPaymentReceiver() {
        // actionReceiver is set to null afterwards, so the next showLoading builds a fresh
        // receiver.
        BroadcastUtils.unregisterLocalReceiver(actionReceiver);
        actionReceiver = null;
    }

    /**
     * Checks the order with orderNo and payResultType. A paid order leads to showError with days
     * for payType 1 or enableButton for payType 2. A null PaymentInfo, an unpaid order or an I/O
     * error shows the retry text through setHint for payType 1 or setLink for payType 2.
     */
    private void queryPaymentResult() {
        cardModel.checkPayment(orderNo, payResultType, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideProgress();
                Bean bean = (Bean) baseBean;
                PaymentInfo data = (PaymentInfo) bean.getValues();
                if (data != null && data.isPaySuccess()) {
                    if (1 == payType) {
                        view.showError(data.getDays());
                    } else if (2 == payType) {
                        view.enableButton();
                    }
                } else {
                    if (1 == payType) {
                        view.setHint(StringUtils.getString3(R.string.payment_failed_try_again));
                    } else if (2 == payType) {
                        view.setLink(StringUtils.getString3(R.string.payment_failed_try_again));
                    }
                }
            }

            @Override
            public void onError(Throwable e, int failType) {
                view.hideProgress();
                if (1 == payType) {
                    view.setHint(StringUtils.getString3(R.string.payment_failed_try_again));
                } else if (2 == payType) {
                    view.setLink(StringUtils.getString3(R.string.payment_failed_try_again));
                }
            }
        });
    }

    /**
     * An inner class, so it reads the presenter's current payType and view when the wallet result
     * arrives.
     */
    public class OnboardingPayCallback extends PayCallback {

        public OnboardingPayCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> resultMap) {
            view.hideProgress();
            if (resultMap != null) {
                // submit pay result
                new PaymentAccountRepository().submitPayResult(resultMap, 2, null);
            }
            // With a valid token, payType 1 shows an empty days value and payType 2 enables the
            // button.
            if (!isTokenInvalid) {
                if (1 == payType) {
                    // The wallet result carries no days value, so an empty string is passed where
                    // the direct path passes data.getDays().
                    view.showError("");
                } else if (2 == payType) {
                    view.enableButton();
                }
            }
        }

        @Override
        public void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage) {
            view.hideProgress();
            // The message is shown only when isTokenInvalid is false. When it is true, only the
            // progress is hidden.
            if (!isTokenInvalid) {
                if (1 == payType) {
                    // Each flow sends the gateway error message to the same slot it uses for its
                    // own non-200 responses: secondary text for pass purchase, setImageUrl for
                    // top-up.
                    view.setSecondaryText(errorMessage.getErrorMsg());
                } else if (2 == payType) {
                    view.setImageUrl(errorMessage.getErrorMsg());
                }
            }
        }
    }
}
