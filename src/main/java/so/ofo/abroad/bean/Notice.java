/*
 * Read-only fields are filled by parsing or from a Parcel; Parcelable lets a notice ride inside an
 * Intent.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parking notice shown when a ride ends: parked where allowed, or outside the fence.
 */
public class Notice extends BaseBean implements Parcelable {
    /**
     * Only the permitted value is named here; any other type value is left to callers to
     * interpret.
     */
    public static final int TYPE_PARK_PERMITTED = 1;

    private int type;
    private String title;
    private String content;
    private String linkTitle;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    /**
     * Reads the int and then three strings, in the order writeToParcel writes them. A mismatch
     * would put title text into content, and so on down the list.
     */
    protected Notice(Parcel in) {
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        linkTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(linkTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
