/*
 * Callback that receives the PaymentAccount chosen in a selection list.
 */
package so.ofo.abroad.ui.payment.paymentList;

import so.ofo.abroad.bean.PaymentAccount;

public interface PaymentAccountClickListener {
    void onSelect(PaymentAccount account);
}
