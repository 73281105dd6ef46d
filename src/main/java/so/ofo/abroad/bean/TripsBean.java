/*
 * Holds trip data as display text (money, time, duration) together with the nested totals and
 * coupon, and is passed between screens as a Parcelable. The Parcel constructor and writeToParcel
 * must list the fields in the same order. gatewayReq is left out of both, so a copy rebuilt from a
 * Parcel has it null.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvevel.ofopay.bean.request.PayRequest;

/**
 * One trip (list row, trip detail, end-of-ride bill).
 */
public class TripsBean extends BaseBean implements Parcelable {
    private String orderNo;
    private String carNo;
    private String time;
    private String money;
    private String total;
    private String currency;
    private String duration;
    private String timeUnit;
    private TotalTripBean totalTripBean;
    private CouponsBean counpon;
    private boolean hasDiscount;
    private boolean is3dCard;
    private String issuerUrl;
    /**
     * Read straight from the pay reply; not carried through a Parcel.
     */
    private PayRequest gatewayReq;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal() {
        return total;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDuration() {
        return duration;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public TotalTripBean getTotalTripBean() {
        return totalTripBean;
    }

    public void setTotalTripBean(TotalTripBean totalTripBean) {
        this.totalTripBean = totalTripBean;
    }

    public CouponsBean getCounpon() {
        return counpon;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public boolean is3dCard() {
        return is3dCard;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }

    public PayRequest getGatewayReq() {
        return gatewayReq;
    }

    /**
     * Empty constructor for parsers and plain creation; the Parcel constructor below is protected.
     */
    public TripsBean() {
    }

    /**
     * Mirrors writeToParcel step by step: eight strings, two nested beans, two flag bytes, then
     * issuerUrl. A read that is out of order shifts every later field.
     */
    protected TripsBean(Parcel in) {
        orderNo = in.readString();
        carNo = in.readString();
        time = in.readString();
        money = in.readString();
        total = in.readString();
        currency = in.readString();
        duration = in.readString();
        timeUnit = in.readString();
        // Each nested bean uses its own Parcelable code, and the class loader lets the Parcel find
        // those classes. A null written on the other side comes back as null.
        totalTripBean = in.readParcelable(TotalTripBean.class.getClassLoader());
        counpon = in.readParcelable(CouponsBean.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        hasDiscount = in.readByte() != 0;
        is3dCard = in.readByte() != 0;
        issuerUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(carNo);
        dest.writeString(time);
        dest.writeString(money);
        dest.writeString(total);
        dest.writeString(currency);
        dest.writeString(duration);
        dest.writeString(timeUnit);
        // Passes the same flags down, so the nested beans are written under the same conditions as
        // this one.
        dest.writeParcelable(totalTripBean, flags);
        dest.writeParcelable(counpon, flags);
        // Written after the two nested beans and before issuerUrl, matching the order of the
        // reads.
        dest.writeByte((byte) (hasDiscount ? 1 : 0));
        dest.writeByte((byte) (is3dCard ? 1 : 0));
        dest.writeString(issuerUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TripsBean> CREATOR = new Creator<TripsBean>() {
        @Override
        public TripsBean createFromParcel(Parcel in) {
            return new TripsBean(in);
        }

        @Override
        public TripsBean[] newArray(int size) {
            return new TripsBean[size];
        }
    };
}
