/*
 * Declares the add-card screen's two sides: the view the presenter drives with loading, messages
 * and success, and the one submit callback the view calls.
 */
package so.ofo.abroad.ui.payment.addPayment;

import android.app.Activity;

public interface AddPaymentContract {
    interface AddCardCallback {
        void submitCard(int setDefault, String creditCardData, String method);
    }

    interface AddPaymentView {
        void showMessage(String tips);

        void setPresenter(AddCardCallback callback);

        void showSuccess(boolean needChargedCard, String msg);

        void showLoading();

        void hideLoading();

        Activity getActivity();
    }
}
