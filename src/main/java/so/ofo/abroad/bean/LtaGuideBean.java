/*
 * Carries a show flag, a tip text, a policy tip and a policy link, and passes them between
 * components as a Parcelable. It exposes getters only, and its one constructor reads from a
 * Parcel.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LtaGuideBean implements Parcelable {

    /**
     * 引导文案是否显示
     */
    private int isShow;
    /**
     * 引导文案
     */
    private String tip;

    /**
     * 政策提示文案
     */
    private String policyTip;

    /**
     * 政策链接
     */
    private String policyLink;

    protected LtaGuideBean(Parcel in) {
        // isShow is kept as a raw int and getIsShow returns it unchanged, so the reader decides
        // which values count as shown.
        this.isShow = in.readInt();
        this.tip = in.readString();
        this.policyTip = in.readString();
        this.policyLink = in.readString();
    }

    public static final Creator<LtaGuideBean> CREATOR = new Creator<LtaGuideBean>() {
        @Override
        public LtaGuideBean createFromParcel(Parcel in) {
            return new LtaGuideBean(in);
        }

        @Override
        public LtaGuideBean[] newArray(int size) {
            return new LtaGuideBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: isShow, tip, policyTip, policyLink.
        dest.writeInt(this.isShow);
        dest.writeString(this.tip);
        dest.writeString(this.policyTip);
        dest.writeString(this.policyLink);
    }

    public int getIsShow() {
        return isShow;
    }

    public String getTip() {
        return tip;
    }

    public String getPolicyTip() {
        return policyTip;
    }

    public String getPolicyLink() {
        return policyLink;
    }
}
