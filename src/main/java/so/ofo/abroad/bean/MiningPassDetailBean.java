/*
 * Holds display strings for a pass, its payment account and a list of policy items, with plain
 * getters and setters only.
 */
package so.ofo.abroad.bean;

import java.util.List;

public class MiningPassDetailBean extends BaseBean {

    private String passDes;
    private String priceDes;
    private String upgBtnDes;
    private PaymentAccount paymentMethod; //支付渠道
    /**
     * The list and the payment account both stay null until set. getPolicyList returns the stored
     * list itself, so changes made through it are shared with this object.
     */
    private List<PolicyListItem> policyList;

    public String getUpgBtnDes() {
        return upgBtnDes;
    }

    public void setUpgBtnDes(String upgBtnDes) {
        this.upgBtnDes = upgBtnDes;
    }

    public PaymentAccount getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentAccount paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPriceDes() {
        return priceDes;
    }

    public void setPriceDes(String priceDes) {
        this.priceDes = priceDes;
    }

    public String getPassDes() {
        return passDes;
    }

    public void setPassDes(String passDes) {
        this.passDes = passDes;
    }

    public List<PolicyListItem> getPolicyList() {
        return policyList;
    }

    public void setPolicyList(List<PolicyListItem> policyList) {
        this.policyList = policyList;
    }
}
