/*
 * Wraps an optional ReserveBikeBean together with an integer flag saying whether a reservation
 * exists, and can be parceled with the nested bike bean inside it.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveInfoBean extends BaseBean implements Parcelable {
    private ReserveBikeBean data;
    private int isReservate;
    /**
     * This is the flag value that counts as reserved; hasReservate compares isReservate against
     * it, so 0 or any value other than 1 means no reservation.
     */
    private final int VAL_TRUE = 1;

    protected ReserveInfoBean(Parcel in) {
        // Uses ReserveBikeBean's class loader so the nested Parcelable can be found and rebuilt; a
        // null data written by writeParcelable reads back as null.
        data = in.readParcelable(ReserveBikeBean.class.getClassLoader());
        isReservate = in.readInt();
    }

    public ReserveBikeBean getData() {
        return data;
    }

    public void setData(ReserveBikeBean data) {
        this.data = data;
    }

    public int getIsReservate() {
        return isReservate;
    }

    public void setIsReservate(int isReservate) {
        this.isReservate = isReservate;
    }

    public boolean hasReservate() {
        return getIsReservate() == VAL_TRUE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeInt(isReservate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReserveInfoBean> CREATOR = new Creator<ReserveInfoBean>() {
        @Override
        public ReserveInfoBean createFromParcel(Parcel in) {
            return new ReserveInfoBean(in);
        }

        @Override
        public ReserveInfoBean[] newArray(int size) {
            return new ReserveInfoBean[size];
        }
    };
}
