/*
 * Describes a reserved bike by its car number, an integer time and whether another user reserved
 * it, and can be sent between Android components as a Parcel. There is no public constructor, so
 * code outside the package builds instances through CREATOR.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveBikeBean extends BaseBean implements Parcelable {
    private String carno;
    private int time;
    private boolean reservedByOther;

    protected ReserveBikeBean(Parcel in) {
        carno = in.readString();
        time = in.readInt();
        // The flag travels as a byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        reservedByOther = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carno);
        dest.writeInt(time);
        dest.writeByte((byte) (reservedByOther ? 1 : 0));
    }

    public static final Creator<ReserveBikeBean> CREATOR = new Creator<ReserveBikeBean>() {
        @Override
        public ReserveBikeBean createFromParcel(Parcel in) {
            return new ReserveBikeBean(in);
        }

        @Override
        public ReserveBikeBean[] newArray(int size) {
            return new ReserveBikeBean[size];
        }
    };

    public String getCarNo() {
        return carno;
    }

    public void setCarNo(String carno) {
        this.carno = carno;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isReservedByOther() {
        return reservedByOther;
    }

    public void setReservedByOther(boolean reservedByOther) {
        this.reservedByOther = reservedByOther;
    }
}
