/*
 * Carries one purchased or pending pass: its name, policy id, rideable days, remaining days,
 * renewal and cancellation flags, and the monthly price, currency and time unit already paid. The
 * object is Parcelable. writeToParcel and the protected Parcel constructor move its sixteen fields
 * in one fixed order, and CREATOR rebuilds instances through that constructor. Three string
 * getters return an empty string instead of null, so display code can use them without a check.
 * The other getters return the stored value as is.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PassInfo extends BaseBean implements Parcelable {
    // 用户通行证名字
    private String name;
    // 时间说明（1个指定月份，2个指定月份，1周期）
    private String date;
    // 是否自动续费
    private int autoType;
    // 通行证政策id
    private String policyId;
    // 可骑天数
    private String days;
    // 第一个月份是否为已开通的
    private boolean isOrganizer;
    // 待开通的通行证是否可取消
    private boolean cancelStay;
    // 剩余天数
    private String remainingDay;
    // 已购通行证月租原始金额
    private String havePrice;
    // 已购通行证月租币种单位
    private String currency;
    // 已购通行证月租单位
    private String haveUnit;
    // 已购通行证月租时间单位
    private int haveTime;
    // 取消政策
    private int cancelType;
    //优惠百分比
    private String offPercent;
    private int isGmp;
    // 优惠内容
    private String freeweekContent;

    public int getIsGmp() {
        return isGmp;
    }

    public void setIsGmp(int isGmp) {
        this.isGmp = isGmp;
    }

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public String getOffPercent() {
        return offPercent;
    }

    public void setOffPercent(String offPercent) {
        this.offPercent = offPercent;
    }

    public String getFreeweekContent() {
        return freeweekContent;
    }

    public void setFreeweekContent(String freeweekContent) {
        this.freeweekContent = freeweekContent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAutoType() {
        return autoType;
    }

    public void setAutoType(int autoType) {
        this.autoType = autoType;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public boolean isOrganizer() {
        return isOrganizer;
    }

    public void setOrganizer(boolean organizer) {
        isOrganizer = organizer;
    }

    public boolean isCancelStay() {
        return cancelStay;
    }

    public void setCancelStay(boolean cancelStay) {
        this.cancelStay = cancelStay;
    }

    /**
     * Null becomes an empty string, so a missing value shows as blank text. The field itself stays
     * null.
     */
    public String getRemainingDay() {
        if (remainingDay == null) {
            return "";
        } else {
            return remainingDay;
        }
    }

    public void setRemainingDay(String remainingDay) {
        this.remainingDay = remainingDay;
    }

    public String getHavePrice() {
        return havePrice;
    }

    public void setHavePrice(String havePrice) {
        this.havePrice = havePrice;
    }

    public String getHaveUnit() {
        if (haveUnit == null) {
            return "";
        } else {
            return haveUnit;
        }
    }

    public void setHaveUnit(String haveUnit) {
        this.haveUnit = haveUnit;
    }

    public int getHaveTime() {
        return haveTime;
    }

    public void setHaveTime(int haveTime) {
        this.haveTime = haveTime;
    }

    /**
     * Reads the currency field even though the getter name differs. Like the other guarded
     * getters, it turns null into an empty string.
     */
    public String getHaveCurrency() {
        if (currency == null) {
            return "";
        } else {
            return currency;
        }
    }

    /**
     * Writes the currency field, the same field getHaveCurrency reads.
     */
    public void setHaveCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Every field keeps its Java default (null, 0 or false) until a setter fills it.
     */
    public PassInfo() {
    }


    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are written in a fixed order, and the Parcel constructor must read them in the same
     * sequence. Booleans go out as one byte, 1 for true and 0 for false. A new field must be added
     * at the same position in both methods, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeInt(this.autoType);
        dest.writeString(this.policyId);
        dest.writeString(this.days);
        dest.writeByte((byte) (this.isOrganizer ? 1 : 0));
        dest.writeByte(this.cancelStay ? (byte) 1 : (byte) 0);
        dest.writeString(this.remainingDay);
        dest.writeString(this.havePrice);
        dest.writeString(this.currency);
        dest.writeInt(this.haveTime);
        dest.writeString(this.haveUnit);
        dest.writeInt(this.cancelType);
        dest.writeString(this.offPercent);
        dest.writeInt(this.isGmp);
        dest.writeString(this.freeweekContent);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. Any nonzero byte becomes true,
     * and null strings come back as null.
     */
    protected PassInfo(Parcel in) {
        this.name = in.readString();
        this.date = in.readString();
        this.autoType = in.readInt();
        this.policyId = in.readString();
        this.days = in.readString();
        this.isOrganizer = in.readByte() != 0;
        this.cancelStay = in.readByte() != 0;
        this.remainingDay = in.readString();
        this.havePrice = in.readString();
        this.currency = in.readString();
        this.haveTime = in.readInt();
        this.haveUnit = in.readString();
        this.cancelType = in.readInt();
        this.offPercent = in.readString();
        this.isGmp = in.readInt();
        this.freeweekContent = in.readString();
    }

    /**
     * Lets Android rebuild PassInfo objects and arrays from a Parcel, including the nested
     * passInfo that PassPolicy reads.
     */
    public static final Creator<PassInfo> CREATOR = new Creator<PassInfo>() {
        @Override
        public PassInfo createFromParcel(Parcel source) {
            return new PassInfo(source);
        }

        @Override
        public PassInfo[] newArray(int size) {
            return new PassInfo[size];
        }
    };
}
