/*
 * Holds eight lock and order fields, one of them a string array, with plain getters and setters.
 * It moves between Android components as a Parcelable. Callers fill it through the setters or
 * rebuild it from a Parcel through CREATOR. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because Parcel values carry no names.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockInfo extends BaseBean implements Parcelable {
    private String mac;
    private String token;
    private String cryptKey;
    private String btVersion;
    /**
     * This is the only array field. It is parcelled with writeStringArray and read back with
     * createStringArray, so its length travels with it.
     */
    private String[] unlockType;
    private String sn;
    private String carNo;
    private String orderId;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCryptKey() {
        return cryptKey;
    }

    public void setCryptKey(String cryptKey) {
        this.cryptKey = cryptKey;
    }

    public String getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public String[] getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(String[] unlockType) {
        this.unlockType = unlockType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is mac, token, cryptKey, btVersion, unlockType, sn, carNo, orderId. A new
        // field must be appended here and at the same place in the Parcel constructor, or every
        // later value is read into the wrong field.
        dest.writeString(this.mac);
        dest.writeString(this.token);
        dest.writeString(this.cryptKey);
        dest.writeString(this.btVersion);
        dest.writeStringArray(this.unlockType);
        dest.writeString(this.sn);
        dest.writeString(this.carNo);
        dest.writeString(this.orderId);
    }

    public LockInfo() {
    }

    protected LockInfo(Parcel in) {
        this.mac = in.readString();
        this.token = in.readString();
        this.cryptKey = in.readString();
        this.btVersion = in.readString();
        this.unlockType = in.createStringArray();
        this.sn = in.readString();
        this.carNo = in.readString();
        this.orderId = in.readString();
    }

    /**
     * The Android framework uses this to rebuild a LockInfo from a Parcel and to make typed arrays
     * of it.
     */
    public static final Parcelable.Creator<LockInfo> CREATOR = new Parcelable.Creator<LockInfo>() {
        @Override
        public LockInfo createFromParcel(Parcel source) {
            return new LockInfo(source);
        }

        @Override
        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };

    public String getSn() {
        return sn;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
