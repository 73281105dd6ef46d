/*
 * Holds a payment or recharge result: currency, auto-recharge threshold and amount, days, status,
 * order and trade numbers, pay URL, a gateway request object and 3-D card data. Status, order
 * number, days, currency and the auto-recharge values have setters. The pay URL, trade number,
 * gateway request and 3-D fields have getters only.
 */
package so.ofo.abroad.bean;

/**
 * 与支付相关的类
 */

public class PaymentInfo {
    private String currency;
    // 充值
    private String autoRechargeReachAmount;
    private String autoRechargeAmount;
    private int autoRecharge;
    private String days;
    // status= 1 支付状态为成功?
    private int status;
    // 充值时返回的订单单号
    private String orderNo;
    // 支付网关时返回的交易号
    private String tradeNo;
    private String payUrl;
    // 底层ofopay传递给上层部门（支付网关）的值
    private PayRequestInfo gatewayReq;

    // 是否要3d验证
    private int is3dCard;
    //判断是否为3d卡url
    private String issuerUrl;

    // 支付成功
    public static final int VAL_TRUE = 1;


    public String getPayUrl() {
        return payUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Success means status equals VAL_TRUE, which is 1. Every other status, including the default
     * 0, counts as not successful.
     */
    public boolean isPaySuccess() {
        return getStatus() == VAL_TRUE;
    }

    public int getIs3dCard() {
        return is3dCard;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }

    /**
     * Uses the literal 1, the same value as VAL_TRUE.
     */
    public boolean is3dCard() {
        return getIs3dCard() == 1;
    }

    public PayRequestInfo getGatewayReq() {
        return gatewayReq;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getAutoRecharge() {
        return autoRecharge;
    }

    public void setAutoRecharge(int autoRecharge) {
        this.autoRecharge = autoRecharge;
    }

    public String getAutoRechargeReachAmount() {
        return autoRechargeReachAmount;
    }

    public void setAutoRechargeReachAmount(String autoRechargeReachAmount) {
        this.autoRechargeReachAmount = autoRechargeReachAmount;
    }

    public String getAutoRechargeAmount() {
        return autoRechargeAmount;
    }

    public void setAutoRechargeAmount(String autoRechargeAmount) {
        this.autoRechargeAmount = autoRechargeAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
