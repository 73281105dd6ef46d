/*
 * Defines the deposit screen's view and presenter. The view shows the deposit in its paid, unpaid,
 * waived and top-up states, payment and refund outcomes, and loading and processing state. The
 * presenter loads the status, pays, requests refunds and stops pending checks.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.app.Activity;

import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.PaymentAccount;

public interface DepositContract {

    interface DepositView {

        void setPresenter(DepositPresenter presenter);

        void showUnpaidDeposit(DepositDetailBean depositDetailBean);

        void showPaidDeposit(DepositDetailBean depositDetailBean);

        void showPaymentSuccess();

        void showTopups(DepositDetailBean depositDetailBean);

        void showNoTopups();

        void showWaived();

        void showErrorMessage(String message);
        void showCancelMessage(String message);
        void showRefundError(String message);

        /**
         * DepositPresenterImpl passes true only when loading the status, and false before paying,
         * refunding or checking a payment.
         */
        void showLoading(boolean needLoading);
        void setProcessing(boolean isProcessing);

        /**
         * Receives the tips text from a successful refund request.
         */
        void showRefundTips(String title);

        Activity getActivity();
    }

    interface DepositPresenter {

        // Load deposit status
        void loadStatus();

        // pay deposit
        void pay2(PaymentAccount payAccount, String topupId);

        // pay free deposit
        void payFree(PaymentAccount payAccount);

        // request refund
        void requestRefund();

        // cancel pending status checks
        void detach();
    }
}
