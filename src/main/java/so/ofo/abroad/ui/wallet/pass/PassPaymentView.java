/*
 * Screen contract for paying for a pass: it shows the chosen payment account, the pay button with
 * its price, the payment status, errors and loading.
 */
package so.ofo.abroad.ui.wallet.pass;

import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.widget.ButtonLoadingView;

public interface PassPaymentView {


    void showPaymentAccount(PaymentAccount creditCard);

    void showPayButton(ButtonLoadingView payView, String confirmPrice);

    void showPayStatus(int status);

    void showPayError(int status_error);

    void showPaymentLoading();
}
