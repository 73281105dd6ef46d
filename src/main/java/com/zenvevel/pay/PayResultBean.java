/*
 * Parcelable holder for a payment outcome: type, a charged flag, a message, a result string and an
 * int payment method. The Parcel constructor and writeToParcel move the five fields in the same
 * fixed order. isNeedCharged interprets the charged string.
 */
package com.zenvevel.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultBean implements Parcelable {

    private String type;
    private String charged; //是否扣款
    private String msg; //返回的信息
    private String result; //支付的结果
    private int payMethod; //支付方式
    private final String VAL_TRUE = "1";

    public PayResultBean() {
    }

    public PayResultBean(String result, int payMethod) {
        this.result = result;
        this.payMethod = payMethod;
    }

    public static final Parcelable.Creator<PayResultBean> CREATOR = new Parcelable.Creator<PayResultBean>() {

        @Override
        public PayResultBean createFromParcel(Parcel source) {
            return new PayResultBean(source);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }

    };

    /**
     * Reads must follow the order used in writeToParcel (type, charged, msg, result, payMethod);
     * any reordering would shift every later field.
     */
    protected PayResultBean(Parcel in) {
        this.type = in.readString();
        this.charged = in.readString();
        this.msg = in.readString();
        this.result = in.readString();
        this.payMethod = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.type);
        dest.writeString(this.charged);
        dest.writeString(this.msg);
        dest.writeString(this.result);
        dest.writeInt(this.payMethod);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCharged() {
        return charged;
    }

    public void setCharged(String charged) {
        this.charged = charged;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * True only when charged is exactly "1"; a null value, "0" or "true" all give false.
     */
    public boolean isNeedCharged() {
        return VAL_TRUE.equals(this.charged);
    }
}
