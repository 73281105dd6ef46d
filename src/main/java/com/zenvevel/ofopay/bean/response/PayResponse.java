/*
 * Payment result with the order number and paying organization as strings. Wrapper types let each
 * numeric field, including user, status and amount, stay null when absent.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;

/**
 * 支付返回数据的bean
 *
 */
public class PayResponse implements Serializable {

    public String outTradeNo;           //支付订单的交易号
    public String payOrgId;             //当前的缴费方ID
    public String payOrgName;           //当前的缴费方名称
    public Long userId;
    public Integer type;
    public Integer status;
    public Integer money;               //订单的金额
    public String currency;
    public Integer source;
    public Integer currencyDecimal;
    public Integer payment;
}
