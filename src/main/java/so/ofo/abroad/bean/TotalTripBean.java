/*
 * Holds trip totals as strings: the number of orders, the distance and its unit, and can be
 * parceled. TripsGroupBean nests it and moves it with writeParcelable and readParcelable.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalTripBean extends BaseBean implements Parcelable {

    private String ordernums;
    private String distance;
    private String distanceUnit;

    public String getOrdernums() {
        return ordernums;
    }

    public void setOrdernums(String ordernums) {
        this.ordernums = ordernums;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * Reads ordernums, distance and distanceUnit in the order writeToParcel writes them; swapping
     * either side would, for example, put the distance value into the unit field.
     */
    protected TotalTripBean(Parcel in) {
        ordernums = in.readString();
        distance = in.readString();
        distanceUnit = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild this bean from a Parcel.
     */
    public static final Creator<TotalTripBean> CREATOR = new Creator<TotalTripBean>() {
        @Override
        public TotalTripBean createFromParcel(Parcel in) {
            return new TotalTripBean(in);
        }

        @Override
        public TotalTripBean[] newArray(int size) {
            return new TotalTripBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ordernums);
        dest.writeString(distance);
        dest.writeString(distanceUnit);
    }
}
