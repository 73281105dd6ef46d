/*
 * Carries the result of a login: a token, deposit and currency details, a payment account,
 * free-week flags and an int jumpType. It has no logic beyond plain getters and setters. The
 * jumpType value is meant to be matched against the four JUMP_TYPE constants.
 */
package so.ofo.abroad.bean;

public class LoginInfo extends BaseBean {
    /**
     * The jumpType codes run from 1 to 4, and the field's default of 0 matches none of them.
     */
    public static final int JUMP_TYPE_IS_NEW_USER = 1;
    public static final int JUMP_TYPE_NEED_DEPOSIT = 2;
    public static final int JUMP_TYPE_FREEWEEK = 3;
    public static final int JUMP_TYPE_ONE_LAST_STEP = 4;
    private String token;
    /**
     * This is a boxed Boolean, so it is null until set, and unboxing getNeedDeposit() in an if
     * test then throws NullPointerException.
     */
    private Boolean needDeposit;
    private String depositToPay;
    private PaymentAccount paymentMethod;
    private String currency;
    private String depositCurrency;

    private boolean freeweek;
    /**
     * isShowFreeWeek and freeweek are separate flags: setShowFreeWeek changes only the former, and
     * setFreeweek only the latter.
     */
    private boolean isShowFreeWeek;
    private boolean isNewuser;
    private int jumpType;
    public boolean isFreeweek() {
        return freeweek;
    }

    public void setFreeweek(boolean freeweek) {
        this.freeweek = freeweek;
    }

    public boolean isShowFreeWeek() {
        return isShowFreeWeek;
    }

    public void setShowFreeWeek(boolean isShowFreeWeek) {
        this.isShowFreeWeek = isShowFreeWeek;
    }

    public boolean isNewuser() {
        return isNewuser;
    }

    public void setNewuser(boolean isNewuser) {
        this.isNewuser = isNewuser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public Boolean getNeedDeposit() {
        return needDeposit;
    }

    public void setNeedDeposit(Boolean needDeposit) {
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDepositCurrency() {
        return depositCurrency;
    }

    public void setDepositCurrency(String depositCurrency) {
        this.depositCurrency = depositCurrency;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
