/*
 * Drives the payment-list screen. start loads accounts through the repository and registers a
 * local broadcast receiver that reloads the list after a payment is added, and destroy unregisters
 * it, so the two calls must be paired. The fetched list is kept in accounts and edited in place
 * after a default change or a deletion, then pushed to the view with updateAccounts. Deleting the
 * default account triggers a full reload instead. Every request shows loading first and hides it
 * in each callback, and a non-200 errorCode goes to ApiErrorHandler or showError.
 */
package so.ofo.abroad.ui.payment.paymentList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.ofopay.OfoPayManager;

import java.util.Iterator;
import java.util.List;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CheckPaymentBean;
import so.ofo.abroad.bean.DelPayerRequestInfo;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.BroadcastUtils;

public class PaymentListPresenter implements PaymentListContract.Presenter {

    private PaymentListContract.View2 view;
    private PaymentAccountRepository repository = new PaymentAccountRepository();
    private List<PaymentAccount> accounts;
    private BroadcastReceiver receiver;

    public PaymentListPresenter(PaymentListContract.View2 view) {
        this.view = view;
        // Registers itself with the view during construction, so the view has its presenter as
        // soon as this object exists.
        view.setPresenter(this);
    }

    @Override public void start() {
        loadAccounts();
        registerReceiver();
    }

    public void loadAccounts() {
        view.showLoading();
        repository.getAllPayments(new ResponseCallback() {
            @Override public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                final Bean bean = (Bean) baseBean;
                if (bean.getErrorCode() == 200) {
                    // setDefaultAccount and removeAccountLocally iterate this list, so they need a
                    // successful load first.
                    accounts = (List<PaymentAccount>) bean.getValues();
                    view.showAccounts(accounts);
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override public void onError(Throwable t, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), t, code);
            }
        });
    }

    @Override public void setDefaultAccount(final PaymentAccount account) {
        // An account that is already the default sends no request and shows no loading.
        if (!account.isDefaultPayAccount()) {
            view.showLoading();
            repository.setDefaultPayment(account.getId(), account.getOrgId(), new ResponseCallback() {
                @Override public void onSuccess(BaseBean baseBean) {
                    view.hideLoading();
                    Bean bean = (Bean) baseBean;
                    if (bean.getErrorCode() == 200) {
                        // Example: with A as the default, B and C, setting C clears A's flag, sets
                        // C's, and leaves B unchanged.
                        for (PaymentAccount a : accounts) {
                            if (a.isDefaultPayAccount() && !account.getId().equals(a.getId())) {
                                a.setNotDefault();
                            } else if (account.getId().equals(a.getId())) {
                                a.setDefault();
                            }
                        }
                        view.updateAccounts(accounts);
                    } else {
                        ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                    }
                }

                @Override public void onError(Throwable t, int code) {
                    view.hideLoading();
                    ApiErrorHandler.showIoError(view.getActivity(), t, code);
                }
            });
        }
    }

    @Override public void deleteAccount(final PaymentAccount account) {
        view.showLoading();
        // PAY_TM and TRUE_MONEY accounts are recognised by comparing the account id with the
        // enum's pay-account id, and are deleted by orgId instead of by account id.
        if(PayAccountEnum.PAY_TM.getPayAccountId().equals(account.getId()) || PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(account.getId())){
            repository.deletePayerByOrg(account.getOrgId(), new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    final Bean bean = (Bean) baseBean;
                    view.hideLoading();
                    if (bean.getErrorCode() == 200) {
                        removeAccountLocally(account);
                        // Only PAY_TM passes the returned DelPayerRequestInfo on to OfoPayManager.
                        // This branch shows no success message, unlike the plain delete.
                        if(!PayAccountEnum.TRUE_MONEY.getPayAccountId().equals(account.getId())) {
                            OfoPayManager.getInstance().deletePayer((DelPayerRequestInfo) bean.getValues());
                        }
                    }else{
                        view.showError(bean.getMsg());
                    }
                }

                @Override
                public void onError(Throwable t, int code) {
                    view.hideLoading();
                    ApiErrorHandler.showIoError(view.getActivity(), t, code);
                }
            });
        }else {
            repository.deletePayment(account.getId(), new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    view.hideLoading();
                    Bean bean = (Bean) baseBean;
                    if (bean.getErrorCode() == 200) {
                        removeAccountLocally(account);
                        view.showSuccess(bean.getMsg());
                    } else {
                        view.showError(bean.getMsg());
                    }
                }

                @Override
                public void onError(Throwable t, int code) {
                    view.hideLoading();
                    ApiErrorHandler.showIoError(view.getActivity(), t, code);
                }
            });
        }
    }

    private void removeAccountLocally(PaymentAccount account) {
        // Every deletion marks the card as unbound, and user info is refreshed with no callback,
        // but only when a valid location is known.
        ProfileRepository.setCardBound(false);
        if(LocationHelper.getInstance().hasValidLocation()) {
            new ProfileRepository().getUserInfo(null);
        }
        // A non-default account is removed in place. Deleting the default reloads the whole list,
        // so the default flags come from the server.
        if (!account.isDefaultPayAccount()) {
            for (Iterator<PaymentAccount> iterator = accounts.iterator(); iterator.hasNext(); ) {
                PaymentAccount paymentAccount = iterator.next();
                if (account.getId().equals(paymentAccount.getId())) {
                    iterator.remove();
                    // Stops at the first matching id, so only one entry is removed.
                    break;
                }
            }
            view.updateAccounts(accounts);
        } else {
            loadAccounts();
        }
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "action_add_payment":
                        String PaymentString = intent.getStringExtra("data");
                        // Only the "add_payment_success" value of the data extra triggers a
                        // reload. Other values on the same action are ignored.
                        if ("add_payment_success".equals(PaymentString)) {
                            loadAccounts();
                        }
                        break;
                }
            }
        };
        BroadcastUtils.registerLocalReceiver(receiver,  "action_add_payment");
    }

    @Override public void destroy() {
        BroadcastUtils.unregisterLocalReceiver(receiver);
        receiver = null;
    }

    @Override
    public void checkAccount(final PaymentAccount account) {
        view.showLoading();
        repository.checkPayment(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean bean = (Bean)baseBean;
                if (bean != null && bean.getErrorCode() == 200) {
                    // The account is passed back with the check result so the view knows which
                    // account the check belongs to.
                    view.showCheckResult((CheckPaymentBean) bean.getValues(), account);
                } else if (bean != null) {
                    ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable t, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), t, code);
            }
        });
    }
}
