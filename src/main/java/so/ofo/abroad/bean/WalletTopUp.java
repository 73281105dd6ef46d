/*
 * Carries the data needed before a top-up: whether a deposit must be paid and how much, the
 * TopUpPackage options, an optional TopUpAd, a non-refund tip and link, the current payment
 * account, balance and currency, and the auto-recharge settings. It is a plain holder with paired
 * getters and setters and no logic. Amounts such as balance and depositToPay are kept as strings,
 * not numbers, so callers must parse them before doing arithmetic.
 */
package so.ofo.abroad.bean;

import java.util.List;

/**
 * 准备充值
 */
public class WalletTopUp extends BaseBean {

    private boolean needDeposit;
    private String depositToPay;
    private List<TopUpPackage> topups;
    private TopUpAd topUpAd;
    private String nonRefundTip;
    private String nonRefundLink;
    private PaymentAccount paymentMethod;
    private String balance;
    private String currency;

    /**
     * Auto-recharge setting kept as an int code. The reach amount, the amount and the currency are
     * stored separately as strings.
     */
    private int autoRecharge;
    private String autoRechargeReachAmount;
    private String autoRechareAmount;
    private String autoRechareCurrency;

    /**
     * Returns the same field as isNeedDeposit; the two getters always give identical results.
     */
    public boolean getNeedDeposit() {
        return needDeposit;
    }

    public void setNeedDeposit(boolean needDeposit) {
        this.needDeposit = needDeposit;
    }

    public String getDepositToPay() {
        return depositToPay;
    }

    public void setDepositToPay(String depositToPay) {
        this.depositToPay = depositToPay;
    }

    public PaymentAccount getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentAccount paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isNeedDeposit() {
        return needDeposit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the stored list itself, so changes the caller makes are seen by this object; null
     * until set.
     */
    public List<TopUpPackage> getTopups() {
        return topups;
    }

    public void setTopups(List<TopUpPackage> topups) {
        this.topups = topups;
    }

    public TopUpAd getTopUpAd() {
        return topUpAd;
    }

    public void setTopUpAd(TopUpAd topUpAd) {
        this.topUpAd = topUpAd;
    }

    public String getNonRefundTip() {
        return nonRefundTip;
    }

    public void setNonRefundTip(String nonRefundTip) {
        this.nonRefundTip = nonRefundTip;
    }

    public String getNonRefundLink() {
        return nonRefundLink;
    }

    public void setNonRefundLink(String nonRefundLink) {
        this.nonRefundLink = nonRefundLink;
    }

    public int getAutoRecharge() {
        return autoRecharge;
    }

    public void setAutoRecharge(int autoRecharge) {
        this.autoRecharge = autoRecharge;
    }

    public String getAutoRechargeReachAmount() {
        return autoRechargeReachAmount;
    }

    public void setAutoRechargeReachAmount(String autoRechargeReachAmount) {
        this.autoRechargeReachAmount = autoRechargeReachAmount;
    }

    public String getAutoRechareAmount() {
        return autoRechareAmount;
    }

    public void setAutoRechareAmount(String autoRechareAmount) {
        this.autoRechareAmount = autoRechareAmount;
    }

    public String getAutoRechareCurrency() {
        return autoRechareCurrency;
    }

    public void setAutoRechareCurrency(String autoRechareCurrency) {
        this.autoRechareCurrency = autoRechareCurrency;
    }
}
