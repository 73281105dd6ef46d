/*
 * Holds a user's wallet state: balance and its currency, deposit status and amount, payment
 * details, payment account and pass information. Flag helpers turn the int and string codes into
 * booleans. The wallet can be passed between Android components as a Parcelable. writeToParcel
 * writes a fixed sequence of fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same sequence.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钱包对象
 */
public class Wallet extends BaseBean implements Parcelable {

    /**
     * The depositStatus value that hasDeposit treats as paid; any other value, including 0, counts
     * as no deposit.
     */
    public static final int HAS_PAY_DEPOSIT = 1;
    /**
     * The int value that is3dCard reads as true: 1 gives true and every other value gives false.
     */
    public static final int VAL_TRUE = 1;

    private String currency; //balance的币种
    private String depositCurrency; //押金的币种
    private float balance; //钱包余额
    private String depositDesc; //押金描述
    private int depositStatus; //押金状态
    private String depositAmount; //押金金额
    private String availablePackets;
    private String payUrl;
    private String tradeNo;
    private String orderNo;
    private int status;
    private int is3dCard;
    private String issuerUrl;
    private PaymentAccount paymentMethod; //充值方式
    private int creditTotal; //充值总额
    private OfoPass pass;
    private String passContent;
    private String everHasPass;

    private String freeweekContent;
    private String freeweekButton;
    private boolean showFreeweek;

    public String getFreeweekContent() {
        return freeweekContent;
    }

    public void setFreeweekContent(String freeweekContent) {
        this.freeweekContent = freeweekContent;
    }

    public String getFreeweekButton() {
        return freeweekButton;
    }

    public void setFreeweekButton(String freeweekButton) {
        this.freeweekButton = freeweekButton;
    }

    public boolean isShowFreeweek() {
        return showFreeweek;
    }

    public void setShowFreeweek(boolean showFreeweek) {
        this.showFreeweek = showFreeweek;
    }

    public float getBalance() {
        return balance;
    }

    public String getDepositDesc() {
        return depositDesc;
    }

    public int getDepositStatus() {
        return depositStatus;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public PaymentAccount getPaymentMethod() {
        return paymentMethod;
    }

    public String getDepositCurrency() {
        return depositCurrency;
    }

    public void setDepositCurrency(String depositCurrency) {
        this.depositCurrency = depositCurrency;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public void setPaymentMethod(PaymentAccount paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setDepositStatus(int depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only status 1 counts as success; 0 or any other code returns false.
     */
    public boolean isPaySuccess() {
        return getStatus() == 1;
    }

    public boolean hasDeposit() {
        return getDepositStatus() == HAS_PAY_DEPOSIT;
    }

    /**
     * Returns true for any status of zero or above, so only a negative value gives false; e.g. 0
     * and 1 give true, -1 gives false.
     */
    public boolean isNeedShowDeposit() {
        return getDepositStatus() >= 0;
    }

    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor.
        return 0;
    }

    public int getIs3dCard() {
        return is3dCard;
    }

    public void setIs3dCard(int is3dCard) {
        this.is3dCard = is3dCard;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }

    public void setIssuerUrl(String issuerUrl) {
        this.issuerUrl = issuerUrl;
    }

    public boolean is3dCard() {
        return getIs3dCard() == VAL_TRUE;
    }

    /**
     * There is no setter, so outside the Parcel constructor this field keeps whatever value the
     * object was given when it was created.
     */
    public String getAvailablePackets() {
        return availablePackets;
    }

    public int getCreditTotal() {
        return creditTotal;
    }

    public void setCreditTotal(int creditTotal) {
        this.creditTotal = creditTotal;
    }

    public OfoPass getPass() {
        return pass;
    }

    public void setPass(OfoPass pass) {
        this.pass = pass;
    }

    public String getPassContent() {
        return passContent;
    }

    public void setPassContent(String passContent) {
        this.passContent = passContent;
    }

    public String getEverHasPass() {
        return everHasPass;
    }

    public void setEverHasPass(String everHasPass) {
        this.everHasPass = everHasPass;
    }

    /**
     * An exact, case-sensitive match on the string "true"; null, "True" or "1" all give false.
     */
    public boolean isHasPass() {
        return "true".equals(this.everHasPass);
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor must read back identically. A
     * field added to one side and not the other shifts every later read. Nested objects go through
     * writeParcelable, so PaymentAccount and OfoPass must themselves be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        dest.writeString(this.depositCurrency);
        dest.writeFloat(this.balance);
        dest.writeString(this.depositDesc);
        dest.writeInt(this.depositStatus);
        dest.writeString(this.depositAmount);
        dest.writeString(this.availablePackets);
        dest.writeString(this.payUrl);
        dest.writeString(this.tradeNo);
        dest.writeString(this.orderNo);
        dest.writeInt(this.is3dCard);
        dest.writeString(this.issuerUrl);
        dest.writeParcelable(this.paymentMethod, flags);
        dest.writeInt(this.creditTotal);
        dest.writeParcelable(this.pass, flags);
        dest.writeString(this.passContent);
        dest.writeString(this.everHasPass);
    }

    /**
     * Leaves every field at its Java default (null, 0 or false), so the getters return those until
     * setters fill them.
     */
    public Wallet() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The class loaders of
     * PaymentAccount and OfoPass let readParcelable rebuild the nested objects.
     */
    protected Wallet(Parcel in) {
        this.currency = in.readString();
        this.depositCurrency = in.readString();
        this.balance = in.readFloat();
        this.depositDesc = in.readString();
        this.depositStatus = in.readInt();
        this.depositAmount = in.readString();
        this.availablePackets = in.readString();
        this.payUrl = in.readString();
        this.tradeNo = in.readString();
        this.orderNo = in.readString();
        this.is3dCard = in.readInt();
        this.issuerUrl = in.readString();
        this.paymentMethod = in.readParcelable(PaymentAccount.class.getClassLoader());
        this.creditTotal = in.readInt();
        this.pass = in.readParcelable(OfoPass.class.getClassLoader());
        this.passContent = in.readString();
        this.everHasPass = in.readString();
    }

    /**
     * Android uses this to rebuild Wallet instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel source) {
            return new Wallet(source);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
