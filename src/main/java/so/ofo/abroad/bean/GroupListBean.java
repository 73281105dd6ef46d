/*
 * Member row made Parcelable so a list of members can be passed between screens in an Intent; its
 * fields are read-only once the object is created.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a group pass; status 99 marks the organizer, receiver_id 0 a member who has not
 * taken the pass yet.
 */
public class GroupListBean extends BaseBean implements Parcelable {
    private String name;
    private String tel;
    private String img;
    private int status;
    private int receiver_id;
    private int nums;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getImg() {
        return img;
    }

    public int getStatus() {
        return status;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public int getNums() {
        return nums;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, then three
     * ints. Moving one read shifts every later value into the wrong field, for example putting tel
     * into name.
     */
    protected GroupListBean(Parcel in) {
        name = in.readString();
        tel = in.readString();
        img = in.readString();
        status = in.readInt();
        receiver_id = in.readInt();
        nums = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(img);
        dest.writeInt(status);
        dest.writeInt(receiver_id);
        dest.writeInt(nums);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances, or arrays of them, from a
     * Parcel.
     */
    public static final Creator<GroupListBean> CREATOR = new Creator<GroupListBean>() {
        @Override
        public GroupListBean createFromParcel(Parcel in) {
            return new GroupListBean(in);
        }

        @Override
        public GroupListBean[] newArray(int size) {
            return new GroupListBean[size];
        }
    };
}
