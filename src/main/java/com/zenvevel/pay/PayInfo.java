/*
 * A Parcelable value that carries one payment to another component inside an intent. Fields are
 * written to and read from the parcel in the same order: orderNo, issuerUrl, payType, pageType,
 * type. The writer and the reader must stay in step, or values land in the wrong fields.
 */
package com.zenvevel.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment for OfoPayActivity: the order, the issuer's (3-D Secure) page, the pay type and the page
 * type; type (the page type unless set) is handed back in the result.
 */
public class PayInfo implements Parcelable {

    private String orderNo;
    private String issuerUrl;
    private int payType;
    private String pageType;
    private String type;

    public PayInfo(String orderNo, String issuerUrl, int payType, String pageType) {
        this.orderNo = orderNo;
        this.issuerUrl = issuerUrl;
        this.payType = payType;
        this.pageType = pageType;
        // type starts out equal to pageType, and only setType changes it afterwards.
        this.type = pageType;
    }

    protected PayInfo(Parcel in) {
        orderNo = in.readString();
        issuerUrl = in.readString();
        payType = in.readInt();
        pageType = in.readString();
        type = in.readString();
    }

    /**
     * Used by Android to rebuild a PayInfo from a parcel, for example by getParcelableExtra;
     * newArray only allocates an array.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(issuerUrl);
        dest.writeInt(payType);
        dest.writeString(pageType);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }

    public int getPayType() {
        return payType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // issuerUrl is not part of this text.
        return "PayInfo{orderNo=" + orderNo + ", payType=" + payType + ", pageType=" + pageType
                + ", type=" + type + "}";
    }
}
