/*
 * Result of ending a ride and paying: a success flag string, end details and payment details. It
 * can be passed between Android components as a Parcel.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EndPayBean extends BaseBean implements Parcelable {
    private final String VAL_TRUE = "1";

    private String isSucc;//1 成功 0 失败
    private UseBikeBean endInfo;
    private TripsBean payInfo;

    /**
     * Success only when isSucc is exactly "1"; null, "0" or any other text counts as failure.
     * Calling equals on the constant keeps a null isSucc from throwing.
     */
    public boolean isPaySuccess() {
        return VAL_TRUE.equals(isSucc);
    }

    /**
     * Reads isSucc, then endInfo, then payInfo, the order writeToParcel uses. Nested beans need
     * their own class loaders to be rebuilt.
     */
    protected EndPayBean(Parcel in) {
        isSucc = in.readString();
        endInfo = in.readParcelable(UseBikeBean.class.getClassLoader());
        payInfo = in.readParcelable(TripsBean.class.getClassLoader());
    }

    public UseBikeBean getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(UseBikeBean endInfo) {
        this.endInfo = endInfo;
    }

    public TripsBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(TripsBean payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSucc);
        dest.writeParcelable(endInfo, flags);
        dest.writeParcelable(payInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EndPayBean> CREATOR = new Creator<EndPayBean>() {
        @Override
        public EndPayBean createFromParcel(Parcel in) {
            return new EndPayBean(in);
        }

        @Override
        public EndPayBean[] newArray(int size) {
            return new EndPayBean[size];
        }
    };
}
