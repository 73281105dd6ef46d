/*
 * Carries one days value as a String and can pass through an Android Parcel by writing and reading
 * that single string.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargePassResult extends BaseBean implements Parcelable {

    /**
     * "-1"表示不限天数，可设为0天，不可为空
     * days : string
     */
    private String days;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public ChargePassResult() {
    }

    /**
     * Must read fields in the same order that writeToParcel writes them; with one field, that is
     * just days.
     */
    protected ChargePassResult(Parcel in) {
        days = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel through the protected
     * constructor, and to make typed arrays.
     */
    public static final Creator<ChargePassResult> CREATOR = new Creator<ChargePassResult>() {
        @Override
        public ChargePassResult createFromParcel(Parcel in) {
            return new ChargePassResult(in);
        }

        @Override
        public ChargePassResult[] newArray(int size) {
            return new ChargePassResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(days);
    }
}
