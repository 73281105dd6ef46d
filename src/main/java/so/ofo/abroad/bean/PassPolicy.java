/*
 * Bundles the data for buying a pass: penalty rules, status, the available pass policies, the pass
 * already bought, group-package prices and list, a discount flag, a package id, the chosen payment
 * account and free-week texts. It nests PassInfo, PolicyListItem, GroupListBean and
 * PaymentAccount, and each of these is written and read through its own Parcelable support.
 * Parcelling a PassPolicy therefore carries the whole tree. The getters for group prices and group
 * packages never return null.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 通票政策信息
 */

public class PassPolicy extends BaseBean implements Parcelable {
    // 租金罚则
    private List<String> rule;
    // 通票状态
    private int status;
    // 通票政策列表
    private List<PolicyListItem> policyList;
    // 已购通票信息
    private PassInfo passInfo;
    // 缴纳套餐价格
    private ArrayList<Double> groupPrice;
    // 套餐列表
    private List<GroupListBean> groupList;
    // 学生身份是否符合
    private String discount;
    // 套餐id
    private long packetId;
    // 支付方式
    private PaymentAccount payMethod;
    private String freeweekContent;
    //是否展示优惠
    private boolean showFreeweek;

    private String freeweekConfirm;

    public String getFreeweekConfirm() {
        return freeweekConfirm;
    }

    public void setFreeweekConfirm(String freeweekConfirm) {
        this.freeweekConfirm = freeweekConfirm;
    }

    public boolean isShowFreeweek() {
        return showFreeweek;
    }
    public void setShowFreeweek(boolean showFreeweek) {
        this.showFreeweek = showFreeweek;
    }

    public String getFreeweekContent() {
        return freeweekContent;
    }

    public void setFreeweekContent(String freeweekContent) {
        this.freeweekContent = freeweekContent;
    }

    public PassInfo getPassInfo() {
        return passInfo;
    }

    public void setPassInfo(PassInfo passInfo) {
        this.passInfo = passInfo;
    }

    public List<String> getRule() {
        return rule;
    }

    public void setRule(List<String> rule) {
        this.rule = rule;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PolicyListItem> getPolicyList() {
        return policyList;
    }

    public void setPolicyList(List<PolicyListItem> policyList) {
        this.policyList = policyList;
    }

    /**
     * When no prices were set, this returns a new empty list that is not stored. Adding to that
     * result does not change this object, so call setGroupPrice to keep values.
     */
    public ArrayList<Double> getGroupPrice() {
        if (groupPrice == null) {
            return new ArrayList<>();
        } else {
            return groupPrice;
        }
    }

    public void setGroupPrice(ArrayList<Double> groupPrice) {
        this.groupPrice = groupPrice;
    }

    /**
     * Follows the same null rule as getGroupPrice: a missing group list yields an empty list that
     * is not stored.
     */
    public List<GroupListBean> getGroupListBeans() {
        if (groupList == null) {
            return new ArrayList<>();
        } else {
            return groupList;
        }
    }

    /**
     * The setter and getter are named groupListBeans, but the field is groupList.
     */
    public void setGroupListBeans(List<GroupListBean> groupList) {
        this.groupList = groupList;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public PaymentAccount getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(PaymentAccount payMethod) {
        this.payMethod = payMethod;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is positional. PassPolicy(Parcel) reads the same twelve values in this sequence.
        dest.writeStringList(this.rule);
        dest.writeInt(this.status);
        // A null list is written as a marker, and createTypedArrayList reads it back as null
        // rather than as an empty list.
        dest.writeTypedList(this.policyList);
        // passInfo and payMethod are written with their class name. The reader therefore needs a
        // class loader that can find each class's CREATOR.
        dest.writeParcelable(this.passInfo, flags);
        // The price list goes through Java serialization as one ArrayList of Double, and the
        // reader casts it back without a type check.
        dest.writeSerializable(this.groupPrice);
        dest.writeTypedList(this.groupList);
        dest.writeString(this.discount);
        dest.writeLong(this.packetId);
        dest.writeParcelable(this.payMethod, flags);
        dest.writeString(this.freeweekContent);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.showFreeweek ? (byte) 1 : (byte) 0);
        dest.writeString(this.freeweekConfirm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PassPolicy(Parcel in) {
        // The string list comes back as a new ArrayList, or as null if a null list was written.
        this.rule = in.createStringArrayList();
        this.status = in.readInt();
        this.policyList = in.createTypedArrayList(PolicyListItem.CREATOR);
        this.passInfo = in.readParcelable(PassInfo.class.getClassLoader());
        this.groupPrice = (ArrayList<Double>) in.readSerializable();
        this.groupList = in.createTypedArrayList(GroupListBean.CREATOR);
        this.discount = in.readString();
        this.packetId = in.readLong();
        this.payMethod = in.readParcelable(PaymentAccount.class.getClassLoader());
        this.freeweekContent = in.readString();
        this.showFreeweek = in.readByte() != 0;
        this.freeweekConfirm = in.readString();
    }

    /**
     * Android uses this to rebuild a PassPolicy, or an array of them, from a Parcel.
     */
    public static final Creator<PassPolicy> CREATOR = new Creator<PassPolicy>() {
        @Override
        public PassPolicy createFromParcel(Parcel source) {
            return new PassPolicy(source);
        }

        @Override
        public PassPolicy[] newArray(int size) {
            return new PassPolicy[size];
        }
    };
}
