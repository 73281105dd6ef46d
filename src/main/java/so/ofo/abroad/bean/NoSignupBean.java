/*
 * Carries a token and a count of remaining free uses, and passes them between components as a
 * Parcelable.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoSignupBean extends BaseBean implements Parcelable{
    private String token;
    // 剩余免费次数
    private int freeTimesLeft;

    public String getToken() {
        return token;
    }

    /**
     * Returns freeTimesLeft as stored, which is 0 when the parcel held 0.
     */
    public int getFeeeTimesLeft(){
        return freeTimesLeft;
    }


    /**
     * The class has no setters and this is its only constructor, so token and the count come from
     * a parcel written by writeToParcel in the same order.
     */
    protected NoSignupBean(Parcel in) {
        token = in.readString();
        freeTimesLeft = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(freeTimesLeft);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoSignupBean> CREATOR = new Creator<NoSignupBean>() {
        @Override
        public NoSignupBean createFromParcel(Parcel in) {
            return new NoSignupBean(in);
        }

        @Override
        public NoSignupBean[] newArray(int size) {
            return new NoSignupBean[size];
        }
    };
}
