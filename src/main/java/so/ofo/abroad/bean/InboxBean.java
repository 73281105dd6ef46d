/*
 * Holds one inbox message: id, title, text, image and activity links, start and expiry times, and
 * an active flag. It has public fields with getters and no setters, and can be sent between
 * Android components as a Parcel.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Inbox Bean
 */
public class InboxBean extends BaseBean implements Parcelable {

    /**
     * Gson fills id from the JSON key "NO" rather than "id".
     */
    @SerializedName("NO")
    public String id;
    public String title;
    public String content;
    public String picUrl;
    public String smallPicUrl;
    public String activityUrl;
    /**
     * Boxed Long so a missing time can stay null instead of turning into 0.
     */
    public Long expired;
    public Long starts;
    public int isActive;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(picUrl);
        parcel.writeString(smallPicUrl);
        parcel.writeString(activityUrl);
        // writeValue tags each value with its type, so a null Long is written and read back as
        // null, which writeLong could not carry.
        parcel.writeValue(expired);
        parcel.writeValue(starts);
        parcel.writeInt(isActive);
    }

    /**
     * Reads fields in the order writeToParcel writes them, with the two times read back through
     * readValue to keep nulls.
     */
    protected InboxBean(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        content = parcel.readString();
        picUrl = parcel.readString();
        smallPicUrl = parcel.readString();
        activityUrl = parcel.readString();
        expired = (Long) parcel.readValue(Long.class.getClassLoader());
        starts = (Long) parcel.readValue(Long.class.getClassLoader());
        isActive = parcel.readInt();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public Long getExpired() {
        return expired;
    }

    public Long getStarts() {
        return starts;
    }

    public boolean isActiveInbox() {
        // Only the value 1 counts as active; 0 or any other number gives false.
        return isActive == 1;
    }

    public static final Creator<InboxBean> CREATOR = new Creator<InboxBean>() {

        @Override
        public InboxBean createFromParcel(Parcel parcel) {
            return new InboxBean(parcel);
        }

        @Override
        public InboxBean[] newArray(int i) {
            return new InboxBean[i];
        }
    };
}
