/*
 * Holds the data for a final step: an A/B test int, section titles, free-week entries, a payment
 * account, policy items, top-up packages and a list of group prices. It has getters and setters
 * only.
 */
package so.ofo.abroad.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OneLastStepBean {
    private int ABTest;
    private OneLastTitleBean titles;
    private List<OneLastFWBean> freeweek;
    /**
     * Gson reads the JSON key paymentMethod into this field, so renaming the field does not change
     * the key it expects.
     */
    @SerializedName("paymentMethod")
    private PaymentAccount paymentAccount;
    private List<PolicyListItem> policyList;
    private List<TopUpPackage> topups;
    /**
     * Declared as ArrayList rather than List, and its getter and setter use the same type, so
     * callers must pass an ArrayList.
     */
    private ArrayList<Double> groupPriceList;


    public ArrayList<Double> getGroupPriceList() {
        return groupPriceList;
    }

    public void setGroupPriceList(ArrayList<Double> groupPriceList) {
        this.groupPriceList = groupPriceList;
    }

    public int getABTest() {
        return ABTest;
    }

    public void setABTest(int ABTest) {
        this.ABTest = ABTest;
    }
    public OneLastTitleBean getTitles() {
        return titles;
    }

    public void setTitles(OneLastTitleBean titles) {
        this.titles = titles;
    }

    public List<OneLastFWBean> getFreeweek() {
        return freeweek;
    }

    public void setFreeweek(List<OneLastFWBean> freeweek) {
        this.freeweek = freeweek;
    }

    public PaymentAccount getPaymentAccount() {
        return paymentAccount;
    }

    public void setPaymentAccount(PaymentAccount paymentAccount) {
        this.paymentAccount = paymentAccount;
    }

    public List<PolicyListItem> getPolicyList() {
        return policyList;
    }

    public void setPolicyList(List<PolicyListItem> policyList) {
        this.policyList = policyList;
    }

    public List<TopUpPackage> getTopups() {
        return topups;
    }

    public void setTopups(List<TopUpPackage> topups) {
        this.topups = topups;
    }
}
