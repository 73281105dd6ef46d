/*
 * Decides how a user adds a payment method and runs authorisation for a method picked from the
 * list. onPayClicked reads the saved country: for IN or TH it fetches the method list and shows
 * it, or jumps straight to the card page when a bank card is the only method; for other countries
 * it opens the card page and closes this view. onAuthRequested fetches pre-auth data and passes it
 * to the payment manager, registering this presenter so that onAuthSucceed or onAuthFailed
 * receives the outcome. Each of those two unregisters it again.
 */
package so.ofo.abroad.ui.payment.addpayselect;

import com.zenvevel.ofopay.CallbackManager;
import com.zenvevel.ofopay.OfoPayManager;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.callbacks.IAuthCallback;

import java.util.List;
import java.util.TreeMap;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.PayMethod;
import so.ofo.abroad.bean.PreAuthRequestInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.payment.PayMethodEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.BroadcastUtils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class PaymentSelectPresenter implements IAuthCallback,
        PaymentSelectContract.PaymentSelectCallback {
    /**
     * Tag used only for log lines.
     */
    private String tag = "devTest";
    private PaymentMethodModel model;
    private PaymentSelectContract.PaymentSelectView view;

    public PaymentSelectPresenter(PaymentSelectContract.PaymentSelectView view) {
        model = new PaymentMethodModel();
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onPayClicked() {
        if (isIndiaOrThailand()) {
            view.showLoading();
            model.fetchPaymentMethods(new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean bean) {
                    view.hideLoading();
                    if (bean != null && ((Bean) bean).getValues() != null) {
                        Bean<List<PayMethod>> result = (Bean<List<PayMethod>>) bean;
                        List<PayMethod> methods = result.getValues();
                        // Two or more methods always go to the list so the user can pick one.
                        if (methods != null && methods.size() > 1) {
                            view.showPaymentMethods(result.getValues());
                        } else if (!methods.isEmpty()) {// 只有一种支付方式，直接进行相关支付。
                            PayMethod payMethod = methods.get(0);
                            if (PayMethodEnum.BANK_CARD.getId().equals(payMethod.getId())) {
                                openPaymentPage();
                                // The selection view closes after the card page is launched.
                                view.finishView();
                            } else {
                                view.showPaymentMethods(methods);
                            }
                        }
                    } else {
                        // A reply without values shows an empty message, as a failed call does.
                        view.showMessage("");
                    }
                }

                @Override
                public void onError(Throwable t, int code) {
                    view.hideLoading();
                    view.showMessage("");
                }
            });
        } else {
            openPaymentPage();
            view.finishView();
        }
    }

    private void openPaymentPage() {
        if (view != null) {
            // The card page is opened with the source label PaymentSelection and an empty extra
            // argument.
            PageJumper.toAddCreditCard(view.getActivity(), "PaymentSelection", "");
        }
    }

    private boolean isIndiaOrThailand() {
        CountryBean countryBean = PrefUtils.getCountry();
        // A missing saved country counts as neither, so such users go straight to the card page.
        return countryBean != null &&
                ("IN".equals(countryBean.getCountryCode())
                        || "TH".equals(countryBean.getCountryCode()));
    }

    @Override
    public void onAuthRequested(String orgId) {
        view.showLoading();
        model.fetchPayMethodAuth(orgId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                // On valid data loading stays visible, since it is hidden only in onAuthSucceed or
                // onAuthFailed.
                if (bean == null || ((Bean) bean).getValues() == null) {
                    view.hideLoading();
                    view.showError(StringUtils.getString(R.string.payment_failed));
                    return;
                }
                Bean<PreAuthRequestInfo> result = (Bean<PreAuthRequestInfo>) bean;
                // The callback is registered before authorize so the outcome has a receiver when
                // it arrives.
                CallbackManager.getInstance().registerAuthCallback(PaymentSelectPresenter.this);
                PreAuthRequestInfo preAuthRequestInfo = result.getValues();
                OfoPayManager.getInstance().authorize(preAuthRequestInfo);
            }

            @Override
            public void onError(Throwable t, int code) {
                view.hideLoading();
                view.showError(StringUtils.getString(R.string.payment_failed));
            }
        });
    }

    /**
     * 授权成功回调
     */
    @Override
    public void onAuthSucceed(TreeMap<String, String> params) {
        view.hideLoading();
        // The view moves to success before the result is sent back; submitPayResult is called with
        // 1 and no callback, and only when params are present.
        view.navigateToSuccess();
        CallbackManager.getInstance().unregisterAuthCallback(this);
        Logger.logInfo(tag, "success params:" + params);
        if (params != null) {
            PaymentAccountRepository paymentAccountRepository = new PaymentAccountRepository();
            paymentAccountRepository.submitPayResult(params, 1, null);
        }
        // As in the card flow, the account is marked as card-bound, user info is refreshed only
        // with a valid location, and a local add_payment_success broadcast is sent.
        ProfileRepository.setCardBound(true);
        if (LocationHelper.getInstance().hasValidLocation()) {
            new ProfileRepository().getUserInfo(null);
        }
        BroadcastUtils.sendLocalBroadcast("action_add_payment", "add_payment_success");
    }

    @Override
    public void onAuthFailed(ErrorMessage errorMessage) {
        view.hideLoading();
        // The error text from the authorisation result is shown as it is.
        view.showError(errorMessage.getErrorMsg());
        CallbackManager.getInstance().unregisterAuthCallback(this);
    }
}
