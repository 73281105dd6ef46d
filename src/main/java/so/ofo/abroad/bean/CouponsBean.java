/*
 * Represents one coupon with its amount, currency, expiry, availability and lock state, and can
 * travel through both an Android Parcel and Java serialization. The status helpers read 1 as true:
 * isAvailable from available and isCouponInUse from lockState. getAmount formats the raw amount
 * for display, while the Parcel code copies the raw fields, so the formatting never enters the
 * parcel.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.VerifyUtils;

public class CouponsBean extends BaseBean implements Parcelable,Serializable{
    /**
     * couponId : 16004
     * name : 固定周卡
     * amount : 2 €
     * expireTime : 1459324412
     * available : 0/1 // 0:不可用 1:可用
     * currency : €
     * category : ofo_card_limit   //积分活动
     * describe: 描述
     */


    private String couponId;
    private String name;
    private String amount;
    private long expireTime;
    private int available;//0,1
    private String currency;
    private String category;
    private int lockState;//:0:优惠券未使用 1:优惠券已经锁定,抵扣的时候用
    private String policyId;//优惠券id,领取下一张优惠券的时候用到这个id
    private String describe;
    private int type;//优惠券类型

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        // A null category comes back as the empty string.
        return category  == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAmount() {
        // If VerifyUtils.isDecimal accepts amount, the currency is put in front, so currency € and
        // amount 2.5 give €2.5. Otherwise, an amount that StringUtils.isEmpty counts as empty
        // shows as 0, and anything else, such as 2 €, is returned as is. String concatenation
        // writes a null currency as the text null.
        return VerifyUtils.isDecimal(amount) ? getCurrency()+ amount : StringUtils.isEmpty(amount) ? "0" : amount;
    }
    public boolean isAvailable() {
        return 1 == getAvailable();
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Takes an Integer and widens it into the long field; passing null throws NullPointerException
     * on unboxing.
     */
    public void setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
    }
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getLockState() {
        return lockState;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
    public boolean isCouponInUse(){
        return getLockState() == 1;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field:
        // eleven values, from couponId to type. Any new field has to be added at the same position
        // in both places.
        dest.writeString(this.couponId);
        dest.writeString(this.name);
        dest.writeString(this.amount);
        dest.writeLong(this.expireTime);
        dest.writeInt(this.available);
        dest.writeString(this.currency);
        dest.writeString(this.category);
        dest.writeInt(this.lockState);
        dest.writeString(this.policyId);
        dest.writeString(this.describe);
        dest.writeInt(this.type);

    }

    public CouponsBean() {
    }

    protected CouponsBean(Parcel in) {
        this.couponId = in.readString();
        this.name = in.readString();
        this.amount = in.readString();
        this.expireTime = in.readLong();
        this.available = in.readInt();
        this.currency = in.readString();
        this.category = in.readString();
        this.lockState = in.readInt();
        this.policyId = in.readString();
        this.describe = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild coupons from a Parcel through the protected constructor.
     */
    public static final Creator<CouponsBean> CREATOR = new Creator<CouponsBean>() {
        @Override
        public CouponsBean createFromParcel(Parcel in) {
            return new CouponsBean(in);
        }

        @Override
        public CouponsBean[] newArray(int size) {
            return new CouponsBean[size];
        }
    };
}
