/*
 * Holds a promotion's integer type plus day and date strings, and can be passed between Android
 * components as a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them: type, then days, then date. Any new field must go into both methods
 * at the same position.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionsBean extends BaseBean implements Parcelable {

    private int type;
    private String days;
    private String date;

    public PromotionsBean() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getType() {
        return type;
    }

    public String getDays() {
        return days;
    }

    public String getDate() {
        // Returns an empty string instead of null when no date was set or read, so callers can use
        // the value directly; getDays has no such guard and may return null.
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    protected PromotionsBean(Parcel in) {
        type = in.readInt();
        days = in.readString();
        date = in.readString();
    }

    public static final Creator<PromotionsBean> CREATOR = new Creator<PromotionsBean>() {
        @Override
        public PromotionsBean createFromParcel(Parcel in) {
            return new PromotionsBean(in);
        }

        @Override
        public PromotionsBean[] newArray(int size) {
            return new PromotionsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(days);
        dest.writeString(date);
    }
}
