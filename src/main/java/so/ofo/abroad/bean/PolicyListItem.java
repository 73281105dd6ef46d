/*
 * Describes one pass policy that can be bought. It holds ids, prices and currencies, type,
 * validity, description text and link, selection and purchase state, display category and renewal
 * type. It also holds group-package details such as head count, price and price list. Instances
 * are Parcelable, and PassPolicy reads them back in lists through CREATOR. The constants name the
 * values of autoType and category. Group title, group content and the not-buy note return an empty
 * string when unset.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolicyListItem extends BaseBean implements Parcelable {
    // 通行证ID
    private String passId;
    // 通行证政策ID
    private String policyId;
    // 月租
    private String price;
    // 原价
    private String discountPrice;
    // 通行证类型（1：月租，2：季租，3：半年租）
    private int type;
    // 政策有效期
    private String liveTime;
    // 政策说明链接
    private String link;
    // 政策说明
    private String content;
    // 是否已选中
    private boolean selected;
    // 通行证套餐ID
    private String packetId;
    // 自动续费状态
    private int autoType;
    // 展示类型
    private int category;
    // 时间说明（1个指定月份，2个指定月份，1周期）
    private String date;
    //币种
    private String currency;
    //备注
    private String notBuyContent;
    //是否可购买
    private boolean canBuy;
    //标题
    private String groupTitle;
    //标题下内容
    private String groupContent;
    private String gmpId;
    //套餐人数
    private int groupPeople;
    //套餐价格
    private String groupPrice;
    //套餐币种
    private String groupCurrency;
    /**
     * Group prices as boxed doubles, parcelled with writeList, so a null list comes back null.
     */
    private ArrayList<Double> groupPriceList;
    //愈享骑
    private int isAuto;
    //愈享骑提示
    private String gseContent;

    public String getGseContent() {
        return gseContent;
    }

    public void setGseContent(String gseContent) {
        this.gseContent = gseContent;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public String getGmpId() {
        return gmpId;
    }

    public void setGmpId(String gmpId) {
        this.gmpId = gmpId;
    }

    /**
     * Returns the stored list itself, which may be null. Unlike PassPolicy.getGroupPrice, it does
     * not turn null into an empty list.
     */
    public ArrayList<Double> getGroupPriceList() {
        return groupPriceList;
    }

    public void setGroupPriceList(ArrayList<Double> groupPriceList) {
        this.groupPriceList = groupPriceList;
    }

    /**
     * Null maps to an empty string, so text views get blank text.
     */
    public String getGroupContent() {
        if (groupContent == null) {
            return "";
        } else {
            return groupContent;
        }
    }

    public void setGroupContent(String groupContent) {
        this.groupContent = groupContent;
    }

    public String getGroupTitle() {
        if (groupTitle == null) {
            return "";
        } else {
            return groupTitle;
        }
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    /**
     * Same null rule as the group title and content: null maps to an empty string.
     */
    public String getNotBuyContent() {
        if (notBuyContent == null) {
            return "";
        } else {
            return notBuyContent;
        }
    }

    public void setNotBuyContent(String notBuyContent) {
        this.notBuyContent = notBuyContent;
    }

    public int getCategory() {
        return category;
    }
    public void setCategory(int category) {
        this.category = category;
    }

    public int getAutoType() {
        return autoType;
    }
    // 自动续费政策
    public static final int AUTO_TYPE_AUTOREW = 1;
    /**
     * These are the values for autoType. The class stores the int as given and never checks it
     * against these two constants.
     */
    public static final int AUTO_TYPE_NONE_AUTOREW = 2;

    public void setAutoType(int autoType) {
        this.autoType = autoType;
    }
    // 支持指定月保租
    public static final int CATEGORY_DEFAULT_PASS = 1;
    // 学生通票
    public static final int CATEGORY_STUDENT_PASS = 2;
    // 成团通票
    public static final int CATEGORY_GROUP_PASS = 3;
    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getGroupPeople() {
        return groupPeople;
    }

    public void setGroupPeople(int groupPeople) {
        this.groupPeople = groupPeople;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getGroupCurrency() {
        return groupCurrency;
    }

    public void setGroupCurrency(String groupCurrency) {
        this.groupCurrency = groupCurrency;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Every field starts at its Java default until it is set.
     */
    public PolicyListItem() {
    }

    /**
     * Writes twenty-five values in an order that is not the field declaration order. Booleans go
     * out as one byte, ints with writeInt and the price list with writeList. The Parcel
     * constructor reads them back in exactly this sequence, so a change to one method must be
     * mirrored in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.passId);
        dest.writeString(this.policyId);
        dest.writeString(this.price);
        dest.writeString(this.currency);
        dest.writeString(this.discountPrice);
        dest.writeInt(this.type);
        dest.writeString(this.liveTime);
        dest.writeString(this.link);
        dest.writeString(this.content);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeInt(this.autoType);
        dest.writeString(this.date);
        dest.writeByte((byte) (this.canBuy ? 1 : 0));
        dest.writeString(this.notBuyContent);
        dest.writeInt(this.category);
        dest.writeInt(this.groupPeople);
        dest.writeString(this.groupPrice);
        dest.writeString(this.groupCurrency);
        dest.writeString(this.groupContent);
        dest.writeString(this.groupTitle);
        dest.writeString(this.packetId);
        dest.writeString(this.gmpId);
        dest.writeList(this.groupPriceList);
        dest.writeInt(this.isAuto);
        dest.writeString(this.gseContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PolicyListItem(Parcel in) {
        this.passId = in.readString();
        this.policyId = in.readString();
        this.price = in.readString();
        this.currency = in.readString();
        this.discountPrice = in.readString();
        this.type = in.readInt();
        this.liveTime = in.readString();
        this.link = in.readString();
        this.content = in.readString();
        this.selected = in.readByte() != 0;
        this.autoType = in.readInt();
        this.date = in.readString();
        this.canBuy = in.readByte() != 0;
        this.notBuyContent = in.readString();
        this.category = in.readInt();
        this.groupPeople = in.readInt();
        this.groupPrice = in.readString();
        this.groupCurrency = in.readString();
        this.groupContent = in.readString();
        this.groupTitle = in.readString();
        this.packetId = in.readString();
        this.gmpId = in.readString();
        // readArrayList needs a class loader to resolve the list's elements. The loader of Double
        // serves because writeList wrote only boxed doubles here.
        this.groupPriceList = in.readArrayList(Double.class.getClassLoader());
        this.isAuto = in.readInt();
        this.gseContent = in.readString();
    }

    /**
     * Rebuilds the policy list when PassPolicy calls createTypedArrayList.
     */
    public static final Creator<PolicyListItem> CREATOR = new Creator<PolicyListItem>() {
        @Override
        public PolicyListItem createFromParcel(Parcel source) {
            return new PolicyListItem(source);
        }

        @Override
        public PolicyListItem[] newArray(int size) {
            return new PolicyListItem[size];
        }
    };
}
