/*
 * Screen operations that ManualRenewPresenter calls to show loading, payment results and messages,
 * and to get its Activity.
 */
package so.ofo.abroad.ui.renew.manual;

import android.app.Activity;

public interface RenewView {
    void setSubmitting(boolean isSubmitting);
    void setLoading(boolean isLoading);
    void onPaySuccess();
    void showErrorDialog(String error);
    void showMessage(String message);
    void showErrorToast(String error);
    Activity getActivity();
    void showErrorMessage(String message);
    void onAddPaymentSuccess();
}
