/*
 * Describes one stored payment account: id, variant code, display details, default flag, 3-D card
 * data, chargeable flag and enabled state. The int fields act as flags, and boolean helpers read
 * them by comparing with VAL_TRUE. The variant code is looked up in PayAccountEnum to choose
 * display text and an image resource. The account is Parcelable, which lets it travel inside a
 * parcelled PassPolicy.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.utils.StringUtils;

/**
 * 支付账户信息
 */

public class PaymentAccount extends BaseBean implements Parcelable {

    /**
     * These are the flag values for every int flag here: 1 means yes and 0 means no. The boolean
     * helpers treat any value other than 1 as no.
     */
    private final int VAL_TRUE = 1;
    private final int VAL_FALSE = 0;
    // 支付方式ID（4b Hashcode of account id (e.g. card number) +variant）
    private String id;
    // 支付方式（VISACARD，MASTER，BALANCE，TRUE_MONEY，BLUEPAY）
    private String variant;
    // 账户详情
    private String details;
    // 是否为默认支付方式
    private int isDefault;

    private String orgId;

    /**
     * Reads the twelve values in the order writeToParcel writes them, so both methods must change
     * together.
     */
    protected PaymentAccount(Parcel in) {
        this.id = in.readString();
        this.variant = in.readString();
        this.details = in.readString();
        this.isDefault = in.readInt();
        this.orgId = in.readString();
        this.url = in.readString();
        this.accountNo = in.readString();
        this.charged = in.readInt();
        this.msg = in.readString();
        this.is3dCard = in.readInt();
        this.issuerUrl = in.readString();
        this.disable = in.readInt();
    }

    /**
     * Flags are kept as ints, so they go out with writeInt rather than as bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.variant);
        dest.writeString(this.details);
        dest.writeInt(this.isDefault);
        dest.writeString(this.orgId);
        dest.writeString(this.url);
        dest.writeString(this.accountNo);
        dest.writeInt(this.charged);
        dest.writeString(this.msg);
        dest.writeInt(this.is3dCard);
        dest.writeString(this.issuerUrl);
        dest.writeInt(this.disable);
    }

    // if =1,is default,可以修改绑定账户的具体信息
    private String url;
    /**
     * This field is only parcelled; no accessor in this class reads or writes it.
     */
    private String accountNo;
    // 是否能被删除
    private int charged;
    // 费用信息：比如美元
    private String msg;
    // 是否是3d卡
    private int is3dCard;
    // 判断是否是3d的url
    private String issuerUrl;
    // 是否可用
    private int disable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * True only when isDefault equals 1. setDefault and setNotDefault are the matching writers.
     */
    public boolean isDefaultPayAccount() {
        return getIsDefault() == VAL_TRUE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCharged() {
        return charged;
    }

    public void setCharged(int charged) {
        this.charged = charged;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Builds the short label for the account. For the balance and the wallet-style variants named
     * in the first three branches, the details text is shown unchanged. Any other variant is
     * treated as a card and masked, so details 1234 gives **** **** **** 1234.
     */
    public String getShowAccountName() {
        String showAccountName = "";
        String payCode = getVariant();
        PayAccountEnum payAccount = PayAccountEnum.getPayAccount(payCode);

        if (PayAccountEnum.BALANCE.equals(payAccount)) {
            showAccountName = getDetails();
        } else if (PayAccountEnum.BLUE_PAY.equals(payAccount) || PayAccountEnum.PAY_PAL.equals(payAccount)) {
            showAccountName = getDetails();
        } else if (PayAccountEnum.OTHER.equals(payAccount) || PayAccountEnum.TRUE_MONEY.equals(payAccount)
                || PayAccountEnum.PAY_TM.equals(payAccount)) {
            showAccountName = getDetails();
        } else {
            // 显示尾数后四位
            showAccountName = ("**** **** **** " + getDetails());
        }
        return showAccountName;
    }

    /**
     * 显示支付方式：balance也要显示ofocurrency balance
     */
    public String getSelectAccountName() {
        String accountName = getDetails();
        String payCode = getVariant();
        PayAccountEnum payAccount = PayAccountEnum.getPayAccount(payCode);
        // The balance variant fills the balance string resource with the details. BLUE_PAY uses a
        // fixed account string, and the listed wallet variants show details unchanged.
        if (PayAccountEnum.BALANCE.equals(payAccount)) {
            accountName = StringUtils.formatString(R.string.balance, getDetails());
        } else if (PayAccountEnum.BLUE_PAY.equals(payAccount)) {
            accountName = StringUtils.getString(R.string.blue_pay_account);
        } else if (PayAccountEnum.PAY_PAL.equals(payAccount)) {
            accountName = getDetails();
        } else if (PayAccountEnum.OTHER.equals(payAccount) || PayAccountEnum.TRUE_MONEY.equals(payAccount)
                || PayAccountEnum.PAY_TM.equals(payAccount)) {
            accountName = getDetails();
        } else {
            // Any variant not named above formats its enum's name resource with the details.
            accountName = StringUtils.formatString(payAccount.getNameResId(), getDetails());
        }
        return accountName;
    }

    /**
     * 通过支付code获取图片
     */
    public int getImgResId() {
        return PayAccountEnum.getImgResId(getVariant());
    }


    public int getIs3dCard() {
        return is3dCard;
    }

    public void setIs3dCard(int is3dCard) {
        this.is3dCard = is3dCard;
    }

    /**
     * Compares with 1, so 0 or any other value means no 3-D step.
     */
    public boolean is3dCard() {
        return getIs3dCard() == VAL_TRUE;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }

    public void setIssuerUrl(String issuerUrl) {
        this.issuerUrl = issuerUrl;
    }

    /**
     * True only when charged equals 1.
     */
    public boolean isNeedCharged() {
        return getCharged() == VAL_TRUE;
    }


    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Clears only this object's flag. Marking a new default does not clear the old default on
     * other accounts.
     */
    public void setNotDefault() {
        this.isDefault = VAL_FALSE;
    }

    public void setDefault() {
        this.isDefault = VAL_TRUE;
    }

    /**
     * Rebuilds accounts from a Parcel through the protected constructor. PassPolicy uses it when
     * it reads its payMethod.
     */
    public static final Parcelable.Creator<PaymentAccount> CREATOR = new Creator<PaymentAccount>() {
        @Override
        public PaymentAccount createFromParcel(Parcel source) {
            return new PaymentAccount(source);
        }

        @Override
        public PaymentAccount[] newArray(int size) {
            return new PaymentAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only a disable value of 1 makes the account unusable; 0 or any other value leaves it
     * enabled.
     */
    public boolean isDisable() {
        return this.disable == VAL_TRUE;
    }
}
