/*
 * Lock data holding a type, a reset-password flag, a date-time string, new password text, a nested
 * LockInfo and an unlocking image string. Gson maps the JSON keys "datetime" and "newpwds" onto
 * two of the fields. isResetPwd combines the stored flag with the password text. The Parcel form
 * carries every field except unlockingImg.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Lock extends BaseBean implements Parcelable {

    private int type;
    /**
     * The initializer also runs before the Parcel constructor, which then overwrites the flag with
     * the value that was written.
     */
    private boolean isResetPwd = true; // default is true
    @SerializedName("datetime")
    private String dateTime;

    @SerializedName("newpwds")
    private String newPwds;
    private LockInfo info;
    private String unlockingImg;

    /**
     * Reads in write order. unlockingImg is neither written nor read, so it comes back null after
     * a Parcel round trip.
     */
    protected Lock(Parcel in) {
        type = in.readInt();
        isResetPwd = in.readByte() != 0;
        dateTime = in.readString();
        newPwds = in.readString();
        info = in.readParcelable(LockInfo.class.getClassLoader());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isResetPwd() {

        // True only when the flag is set and newPwds holds non-blank text. With the flag true, "
        // " gives false and "123" gives true. The null check comes first because trim on null
        // would throw.
        return isResetPwd && (getNewPwds() != null && !TextUtils.isEmpty(getNewPwds().trim()));
    }

    public void setResetPwd(boolean resetPwd) {
        isResetPwd = resetPwd;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNewPwds() {
        return newPwds;
    }

    public void setNewPwds(String newPwds) {
        this.newPwds = newPwds;
    }

    public LockInfo getInfo() {
        return info;
    }

    public void setInfo(LockInfo info) {
        this.info = info;
    }
    public static final Creator<Lock> CREATOR = new Creator<Lock>() {
        @Override
        public Lock createFromParcel(Parcel in) {
            return new Lock(in);
        }

        @Override
        public Lock[] newArray(int size) {
            return new Lock[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // The boolean is stored as one byte, 1 for true and 0 for false, and read back as true for
        // any nonzero byte.
        dest.writeByte((byte) (isResetPwd ? 1 : 0));
        dest.writeString(dateTime);
        dest.writeString(newPwds);
        dest.writeParcelable(info, flags);
    }
}
