/*
 * Lets top-up logic drive its screen: loading and button state, messages, a redirect URL, payment
 * details and package information.
 */
package so.ofo.abroad.ui.wallet.topup;

import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.WalletTopUp;

public interface TopUpView {
    void setLoading(boolean loading);
    void setButtonEnabled(boolean enable);
    void showMessage(String message);
    void showWarning(String message);
    void showRedirect(String url);
    void showPaymentInfo(PaymentInfo info);
    void showTopUpInfo(WalletTopUp topUp);
}
