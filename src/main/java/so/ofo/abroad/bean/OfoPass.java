/*
 * Describes one pass for display: images, content and title text, ids, status and purchase codes,
 * a group-management flag and free-week text. It passes between components as a Parcelable. Most
 * accessors return stored values. isShow turns the int flag into a boolean, and getAutorwId and
 * getNums turn null into an empty string, so their results need no null check. The Parcel
 * constructor and writeToParcel share one twelve-field order.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfoPass extends BaseBean implements Parcelable {
    private String iconImg;
    private String picImg; // may be null
    private String content;
    private String passId;
    private String statusDesp;
    private int status;
    private int purchaseStatus;
    private int policyId;
    private String autorwId;
    private String nums; // may be null

    public String getFreeweekContent() {
        return freeweekContent;
    }

    public void setFreeweekContent(String freeweekContent) {
        this.freeweekContent = freeweekContent;
    }

    private String freeweekContent;
    /**
     * isShow() returns true only when this holds exactly 1; 0 or any other value gives false.
     */
    private int isShow;//1是0否
    public int getGroupManage() {
        return groupManage;
    }

    public void setGroupManage(int groupManage) {
        this.groupManage = groupManage;
    }

    private int groupManage;
    private String title;



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getStatusDesp() {
        return statusDesp;
    }

    public void setStatusDesp(String statusDesp) {
        this.statusDesp = statusDesp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public boolean isShow() {
        return isShow == 1;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public String getAutorwId() {
        // A null autorwId comes back as an empty string, so the reader cannot tell "" from null.
        return autorwId == null ? "" : autorwId;
    }

    public void setAutorwId(String autorwId) {
        this.autorwId = autorwId;
    }


    public String getNums() {
        return nums == null ? "" : nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    protected OfoPass(Parcel in) {
        // Read order is iconImg, picImg, content, passId, statusDesp, status, purchaseStatus,
        // title, groupManage, policyId, autorwId, nums. It must match writeToParcel exactly, or
        // every later field is read from the wrong slot.
        iconImg = in.readString();
        picImg = in.readString();
        content = in.readString();
        passId = in.readString();
        statusDesp = in.readString();
        status = in.readInt();
        purchaseStatus = in.readInt();
        title = in.readString();
        groupManage = in.readInt();

        policyId = in.readInt();
        autorwId = in.readString();
        nums = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // freeweekContent and isShow are not written, so a copy rebuilt from the Parcel has
        // freeweekContent null and isShow() false.
        dest.writeString(iconImg);
        dest.writeString(picImg);
        dest.writeString(content);
        dest.writeString(passId);
        dest.writeString(statusDesp);
        dest.writeInt(status);
        dest.writeInt(purchaseStatus);
        dest.writeString(title);
        dest.writeInt(groupManage);

        dest.writeInt(policyId);
        dest.writeString(autorwId);
        dest.writeString(nums);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfoPass> CREATOR = new Creator<OfoPass>() {
        @Override
        public OfoPass createFromParcel(Parcel in) {
            return new OfoPass(in);
        }

        @Override
        public OfoPass[] newArray(int size) {
            return new OfoPass[size];
        }
    };
}
