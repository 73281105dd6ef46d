/*
 * Holds one ride order as the server sends it, mostly as raw strings, and turns it into display
 * values. Price getters without the Original suffix add the currency through
 * TextUtil.prependPrefix. The Original variants return the stored string unchanged. Int flags are
 * exposed as booleans: some are true for any non-zero value, others only for 1. The object is
 * Parcelable, so the Parcel constructor and writeToParcel must read and write the same fields in
 * the same order.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.UnitFormatter;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.labofo.utils.model.Crypt;

public class UseBikeBean extends BaseBean implements Parcelable {
    private String orderno;
    private String total;
    private String price;
    private String unlockPrice;
    private String rideTimePrice;
    private String penaltyPrice;
    private String unitTime;
    private String unitPrice;
    private String couponid;
    private String carno;
    private String notice;
    /**
     * Gson fills this from the JSON key "t". getRideTimeInMins passes it as a string to
     * UnitFormatter.formatMinutes.
     */
    @SerializedName("t")
    private int orderTime;
    private Lock lock;
    /**
     * One of the inputs to Crypt.decrypt in getCarnoPwd, along with carno and the stored user
     * token.
     */
    private long timeStamp;
    private PaymentAccount payment;
    /**
     * Filled from the JSON key "pwd" and kept as received. Each call to getCarnoPwd decides again
     * whether to decrypt it.
     */
    @SerializedName("pwd")
    private String carnoPwd;
    private String currency;
    private int isFirstOrder;//首次骑行，0：否，1：是
    private int showButtonTime;
    private int refreshTime;
    private String range;
    private String coupon;
    private String pass;
    /**
     * Only the value 1 makes isShowGse() true. Other non-zero values count as false.
     */
    private int isShowGse;
    // GSE
    private String gseBannerContent;
    private int isShowHelp;
    private int isHideRepair;
    // 为1时不显示费用
    private String type;
    // 是否支持自动支付：1为支持
    private int isSupportAutoPay;
    /**
     * The -1 stays when the JSON has no battery level, because Gson builds this class through its
     * no-arg constructor, which runs field initializers.
     */
    private int batteryLevel = -1;
    // 搬车费
    private RebalanceFeeBean rebalanceInfo;
    // 关锁指引
    private LtaGuideBean lta;
    // 蓝牙快锁(1为允许)
    private int isBLEQuickUnlock;

    private String noticeMessage;
    // 允许骑行时间
    private String freeRideTime;

    /**
     * isSupportParallel() treats only 1 as true.
     */
    private int isParallel;

    /**
     * isNeedLight() is true only for 1. getIsNeedLight returns the raw int.
     */
    private int isNeedLight;

    /**
     * Any non-zero value counts as a first ride, not just 1.
     */
    public boolean isFirstOrder() {
        return 0 != isFirstOrder;
    }

    public UseBikeBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read. Nested parcelables are loaded
     * with their own class loaders.
     */
    protected UseBikeBean(Parcel in) {
        orderno = in.readString();
        total = in.readString();
        price = in.readString();
        unlockPrice = in.readString();
        rideTimePrice = in.readString();
        penaltyPrice = in.readString();
        unitTime = in.readString();
        unitPrice = in.readString();
        couponid = in.readString();
        carno = in.readString();
        notice = in.readString();
        orderTime = in.readInt();
        lock = in.readParcelable(Lock.class.getClassLoader());
        timeStamp = in.readLong();
        payment = in.readParcelable(PaymentAccount.class.getClassLoader());
        carnoPwd = in.readString();
        currency = in.readString();
        isFirstOrder = in.readInt();
        showButtonTime = in.readInt();
        refreshTime = in.readInt();
        range = in.readString();
        coupon = in.readString();
        pass = in.readString();
        isShowGse = in.readInt();
        gseBannerContent = in.readString();
        isShowHelp = in.readInt();
        isHideRepair = in.readInt();
        type = in.readString();
        isSupportAutoPay = in.readInt();
        batteryLevel = in.readInt();
        rebalanceInfo = in.readParcelable(RebalanceFeeBean.class.getClassLoader());
        lta = in.readParcelable(LtaGuideBean.class.getClassLoader());
        isBLEQuickUnlock = in.readInt();
        noticeMessage = in.readString();
        freeRideTime = in.readString();
        isParallel = in.readInt();
        isNeedLight = in.readInt();
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOriginalTotal() {
        return total;
    }

    /**
     * Returns the currency-prefixed total. Use getOriginalTotal for the raw string, for example
     * for arithmetic.
     */
    public String getTotal() {
        return TextUtil.prependPrefix(total, getCurrency());
    }

    public String getOriginalPrice() {
        return price;
    }

    public String getPrice() {
        return TextUtil.prependPrefix(price, getCurrency());
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Parses price and total as floats, takes the absolute gap in hundredths, and divides back.
     * Example: price "3.50", total "2.00" gives 350 - 200 = 150, then 1.5, so with currency "$"
     * the result is "$1.5". If either string is null or not numeric, the exception is swallowed
     * and the value stays "0".
     */
    public String getDiscount() {
        String str = "0";
        try {

            str = String.valueOf(Math.abs(Float.valueOf(price) * 100 - Float.valueOf(total) * 100) / 100);
        } catch (Exception e) {

        }

        // Joins currency directly with +, instead of going through TextUtil.prependPrefix like the
        // other price getters.
        return currency + str;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPassOriginal() {
        return pass;
    }

    public String getPass() {
        return TextUtil.prependPrefix(pass, currency);
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    /**
     * Returns "" for null. A 32-character value goes through Crypt.decrypt with carno, timeStamp
     * and the token; any other length is returned as is. The inputs are read at each call, so
     * carno and timeStamp must match the password they came with.
     */
    public String getCarnoPwd() {
        if (carnoPwd == null)
            return "";

        //32位的密码为加密密码，需解密；否则直接返回carnoPwd
        if (carnoPwd.length() == 32) {
            // The token is read from preferences under "User_Token" on every call, defaulting to
            // "", so the result follows whatever token is stored at that moment.
            return Crypt.decrypt(carno,
                    carnoPwd, timeStamp,
                    PrefUtils.getString2("User_Token", ""));
        } else {
            return carnoPwd;
        }
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCarnoPwd(String carnoPwd) {
        this.carnoPwd = carnoPwd;
    }

    public PaymentAccount getPayment() {
        return payment;
    }

    public void setPayment(PaymentAccount payment) {
        this.payment = payment;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getShowButtonTime() {
        return showButtonTime;
    }

    public void setShowButtonTime(int showButtonTime) {
        this.showButtonTime = showButtonTime;
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes carnoPwd in its raw form, not the decrypted one, so a copy rebuilt from the parcel
     * decrypts again through getCarnoPwd.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderno);
        dest.writeString(total);
        dest.writeString(price);
        dest.writeString(unlockPrice);
        dest.writeString(rideTimePrice);
        dest.writeString(penaltyPrice);
        dest.writeString(unitTime);
        dest.writeString(unitPrice);
        dest.writeString(couponid);
        dest.writeString(carno);
        dest.writeString(notice);
        dest.writeInt(orderTime);
        dest.writeParcelable(lock, flags);
        dest.writeLong(timeStamp);
        dest.writeParcelable(payment, flags);
        dest.writeString(carnoPwd);
        dest.writeString(currency);
        dest.writeInt(isFirstOrder);
        dest.writeInt(showButtonTime);
        dest.writeInt(refreshTime);
        dest.writeString(range);
        dest.writeString(coupon);
        dest.writeString(pass);
        dest.writeInt(isShowGse);
        dest.writeString(gseBannerContent);
        dest.writeInt(isShowHelp);
        dest.writeInt(isHideRepair);
        dest.writeString(type);
        dest.writeInt(isSupportAutoPay);
        dest.writeInt(batteryLevel);
        dest.writeParcelable(rebalanceInfo, flags);
        dest.writeParcelable(lta, flags);
        dest.writeInt(isBLEQuickUnlock);
        dest.writeString(noticeMessage);
        dest.writeString(freeRideTime);
        dest.writeInt(isParallel);
        dest.writeInt(isNeedLight);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<UseBikeBean> CREATOR = new Creator<UseBikeBean>() {
        @Override
        public UseBikeBean createFromParcel(Parcel in) {
            return new UseBikeBean(in);
        }

        @Override
        public UseBikeBean[] newArray(int size) {
            return new UseBikeBean[size];
        }
    };

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getCouponOriginal() {
        return coupon;
    }

    public String getCoupon() {
        return TextUtil.prependPrefix(coupon, currency);
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public boolean isShowGse() {
        return (isShowGse == 1);
    }

    public String getGseBannerContent() {
        return gseBannerContent;
    }

    public void setGseBannerContent(String gseBannerContent) {
        this.gseBannerContent = gseBannerContent;
    }

    /**
     * Any non-zero value shows help, unlike isShowGse, which needs exactly 1.
     */
    public boolean isShowHelp() {
        return (0 != isShowHelp);
    }

    public void setIsShowHelp(int isShowHelp) {
        this.isShowHelp = isShowHelp;
    }

    /**
     * Any non-zero value hides repair.
     */
    public boolean isHideRepair() {
        return (0 != isHideRepair);
    }

    public void setIsHideRepair(int isHideRepair) {
        this.isHideRepair = isHideRepair;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnlockPrice() {
        return TextUtil.prependPrefix(unlockPrice, currency);
    }

    public String getRideTimePrice() {
        return TextUtil.prependPrefix(rideTimePrice, currency);
    }

    public String getUnitPrice() {
        return TextUtil.prependPrefix(unitPrice, currency);
    }

    /**
     * Needs both unitTime and unitPrice to be non-empty. Otherwise it returns "" so callers can
     * hide the line. When both are set, it joins currency, the raw unitPrice and the formatted
     * unitTime in that order.
     */
    public String getUnitTimePrice() {
        if (!StringUtils.isEmpty(unitTime) && !StringUtils.isEmpty(unitPrice)) {
            return currency + unitPrice + UnitFormatter.formatCostTime(unitTime);
        } else {
            return "";
        }
    }

    /**
     * Turns the int orderTime into its decimal string before formatting. A missing "t" key leaves
     * 0.
     */
    public String getRideTimeInMins() {
        return UnitFormatter.formatMinutes(String.valueOf(orderTime));
    }

    public String getPenaltyPriceOriginal() {
        return penaltyPrice;
    }

    public String getPenaltyPrice() {
        return TextUtil.prependPrefix(getPenaltyPriceOriginal(), currency);
    }

    public void setPenaltyPriceOriginal(String penaltyPrice) {
        this.penaltyPrice = penaltyPrice;
    }

    public boolean isSupportAutoPay() {
        return 1 == isSupportAutoPay;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * True whenever the server sent any rebalanceInfo object. Its content is not checked.
     */
    public boolean hasRebalanceFee() {
        return getRebalanceInfo() != null;
    }

    public RebalanceFeeBean getRebalanceInfo() {
        return rebalanceInfo;
    }


    public LtaGuideBean getLta() {
        return lta;
    }

    /**
     * Returns the raw int. There is no boolean wrapper for this flag here.
     */
    public int getBLEQuickUnlock() {
        return isBLEQuickUnlock;
    }

    public void setBLEQuickUnlock(int isBLEQuickUnlock) {
        this.isBLEQuickUnlock = isBLEQuickUnlock;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    public String getFreeRideTime() {
        return freeRideTime;
    }

    //type为1时不显示费用
    public boolean isNeedShowCost() {
        // A null type also shows cost, because "1".equals(null) is false.
        return !"1".equals(getType());
    }

    /**
     * Only 1 enables parallel support.
     */
    public boolean isSupportParallel() {
        return (1 == isParallel);
    }

    public int getIsNeedLight() {
        return isNeedLight;
    }

    public void setIsNeedLight(int isNeedLight) {
        this.isNeedLight = isNeedLight;
    }

    /**
     * Delegates to getIsNeedLight, so only 1 counts as true.
     */
    public boolean isNeedLight() {
        return (1 == getIsNeedLight());
    }

}
