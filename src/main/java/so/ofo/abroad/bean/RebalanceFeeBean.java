/*
 * Carries the text for a rebalance fee: a title, a subtitle, the fee amount, body content, and a
 * policy tip with its link. All six are strings set once through a constructor and read through
 * getters; there are no setters. The bean can be passed between Android components as a Parcel.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调度车费用接口实体
 */

public class RebalanceFeeBean extends BaseBean implements Parcelable {

    private String title;
    private String rebalanceFee;
    private String subTitle;
    private String content;
    private String policyTip;
    private String policyLink;

    /**
     * Takes subTitle before rebalanceFee, an argument order that differs from both the field
     * declarations and the Parcel order, so callers must match this signature exactly.
     */
    public RebalanceFeeBean(String title, String subTitle, String rebalanceFee, String content, String policyTip, String policyLink) {
        this.title = title;
        this.subTitle = subTitle;
        this.rebalanceFee = rebalanceFee;
        this.content = content;
        this.policyTip = policyTip;
        this.policyLink = policyLink;
    }

    /**
     * Reads the six strings in the exact order writeToParcel writes them: title, rebalanceFee,
     * subTitle, content, policyTip, policyLink. A mismatch would silently shift values into the
     * wrong fields.
     */
    protected RebalanceFeeBean(Parcel in) {
        title = in.readString();
        rebalanceFee = in.readString();
        subTitle = in.readString();
        content = in.readString();
        policyTip = in.readString();
        policyLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(rebalanceFee);
        dest.writeString(subTitle);
        dest.writeString(content);
        dest.writeString(policyTip);
        dest.writeString(policyLink);
    }

    public static final Creator<RebalanceFeeBean> CREATOR = new Creator<RebalanceFeeBean>() {
        @Override
        public RebalanceFeeBean createFromParcel(Parcel in) {
            return new RebalanceFeeBean(in);
        }

        @Override
        public RebalanceFeeBean[] newArray(int size) {
            return new RebalanceFeeBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getRebalanceFee() {
        return rebalanceFee;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public String getPolicyTip() {
        return policyTip;
    }

    public String getPolicyLink() {
        return policyLink;
    }
}
