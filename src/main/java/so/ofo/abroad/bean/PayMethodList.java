/*
 * Wraps a list of payment methods, readable through getPayments, with no setter.
 */
package so.ofo.abroad.bean;

import java.util.List;

public class PayMethodList extends BaseBean {
    private List<PayMethod> payments;

    public List<PayMethod> getPayments() {
        return payments;
    }
}
