/*
 * Groups a list of TripsBean records with a TotalTripBean summary into one parcelable payload.
 * Writing puts the records list first and the summary second, and the Parcel constructor reads
 * them back in that order.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TripsGroupBean extends BaseBean implements Parcelable {
    private ArrayList<TripsBean> records;
    private TotalTripBean totalInfo;

    public ArrayList<TripsBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<TripsBean> records) {
        this.records = records;
    }

    public TotalTripBean getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(TotalTripBean totalInfo) {
        this.totalInfo = totalInfo;
    }
    protected TripsGroupBean(Parcel in) {
        // createTypedArrayList uses TripsBean.CREATOR to rebuild each element; a null list written
        // by writeTypedList comes back as null rather than empty.
        records = in.createTypedArrayList(TripsBean.CREATOR);
        totalInfo = in.readParcelable(TotalTripBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads
        dest.writeTypedList(records);
        dest.writeParcelable(totalInfo, flags);
    }

    public static final Creator<TripsGroupBean> CREATOR = new Creator<TripsGroupBean>() {
        @Override
        public TripsGroupBean createFromParcel(Parcel in) {
            return new TripsGroupBean(in);
        }

        @Override
        public TripsGroupBean[] newArray(int size) {
            return new TripsGroupBean[size];
        }
    };

}
