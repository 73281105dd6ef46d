/*
 * One offered amount, made Parcelable so it can be handed to another screen. The price stays as
 * text next to its currency, and the fields are read-only after parsing or unparceling.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One top-up amount offered; isDefault 1 marks the preselected one.
 */
public class TopUpPackage extends BaseBean implements Parcelable {
    private String id;
    private String price;
    private String currency;
    private String desc;
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the raw int, so callers compare it with 1 themselves; no boolean helper exists.
     */
    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Reads four strings and then the int, in the same order writeToParcel writes them.
     */
    protected TopUpPackage(Parcel in) {
        id = in.readString();
        price = in.readString();
        currency = in.readString();
        desc = in.readString();
        isDefault = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(desc);
        dest.writeInt(isDefault);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparceling, for example from an Intent extra holding
     * a TopUpPackage.
     */
    public static final Creator<TopUpPackage> CREATOR = new Creator<TopUpPackage>() {
        @Override
        public TopUpPackage createFromParcel(Parcel in) {
            return new TopUpPackage(in);
        }

        @Override
        public TopUpPackage[] newArray(int size) {
            return new TopUpPackage[size];
        }
    };
}
