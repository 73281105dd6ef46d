package so.ofo.abroad.ui.payment.paymentList;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.CheckPaymentBean;
import so.ofo.abroad.bean.PaymentAccount;

public interface PaymentListContract {

    /**
     * The view side driven by Presenter. getActivity supplies the context used to show API and IO
     * errors.
     */
    interface View2 {
        void setPresenter(Presenter presenter);

        void showAccounts(List<PaymentAccount> accounts);

        void updateAccounts(List<PaymentAccount> accounts);

        void showError(String error);

        void showSuccess(String msg);

        void showLoading();

        void hideLoading();

        void showCheckResult(CheckPaymentBean checkPaymentBean, PaymentAccount account);

        Activity getActivity();
    }

    interface Presenter {
        void start();

        /**
         * 设置默认卡
         * @param account 支付方式
         */
        void setDefaultAccount(PaymentAccount account);

        /**
         * 删除支付方式
         * @param account
         */
        void deleteAccount(PaymentAccount account);

        void destroy();

        /**
         * Asks the server to check payment status, then reports the result together with the
         * account.
         */
        void checkAccount(PaymentAccount account);
    }
}
