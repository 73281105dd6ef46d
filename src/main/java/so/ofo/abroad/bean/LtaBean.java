/*
 * Carries an order number, a parking-area flag, an enforceability flag, a fee and two tip strings,
 * and passes them between Android components as a Parcelable. It is either built directly from an
 * order number, flag and fee, or rebuilt from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor share one six-field order.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LtaBean extends BaseBean implements Parcelable {

    /**
     * 当前订单号
     */
    private String orderNo;

    /**
     * Both flags default to true, so the three-argument constructor leaves nonEnforceable true and
     * only inPark takes the given value.
     */
    private boolean inPark = true;

    private boolean nonEnforceable = true;

    private String rebalanceFee;

    private String rebalanceFeeTip;

    private String ltaRefundTip;

    protected LtaBean(Parcel in) {
        this.orderNo = in.readString();
        // Each boolean travels as one byte, written as 1 or 0 and read back as true for any
        // nonzero byte.
        this.inPark = in.readByte() != 0;
        this.nonEnforceable = in.readByte() != 0;
        this.rebalanceFee = in.readString();
        this.rebalanceFeeTip = in.readString();
        this.ltaRefundTip = in.readString();
    }

    public static final Creator<LtaBean> CREATOR = new Creator<LtaBean>() {
        @Override
        public LtaBean createFromParcel(Parcel in) {
            return new LtaBean(in);
        }

        @Override
        public LtaBean[] newArray(int size) {
            return new LtaBean[size];
        }
    };

    /**
     * @param orderNo 订单号
     * @param inPark  是否在停车区内
     * @param fee     调度费用
     */
    public LtaBean(String orderNo, boolean inPark, String fee) {
        // rebalanceFeeTip and ltaRefundTip stay null here, and only ltaRefundTip has a setter to
        // fill it later.
        this.orderNo = orderNo;
        this.inPark = inPark;
        this.rebalanceFee = fee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeByte((byte) (this.inPark ? 1 : 0));
        dest.writeByte((byte) (this.nonEnforceable ? 1 : 0));
        dest.writeString(this.rebalanceFee);
        dest.writeString(this.rebalanceFeeTip);
        dest.writeString(this.ltaRefundTip);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isInPark() {
        return inPark;
    }

    public boolean isNonEnforceable() {
        return nonEnforceable;
    }

    public void setNonEnforceable(boolean nonEnforceable) {
        this.nonEnforceable = nonEnforceable;
    }

    public String getRebalanceFee() {
        return rebalanceFee;
    }

    public String getRebalanceFeeTip() {
        return rebalanceFeeTip;
    }

    public String getLtaRefundTip() {
        return ltaRefundTip;
    }

    public void setLtaRefundTip(String ltaRefundTip) {
        this.ltaRefundTip = ltaRefundTip;
    }
}
