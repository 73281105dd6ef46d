/*
 * Payment parameters built on SecondaryRequest's user, org, bizContent and extInfo keys. Nine
 * order fields go into the signing map unconditionally. Creation time, openId and descr are added
 * only when non-empty.
 */
package com.zenvevel.ofopay.bean.request;

import android.text.TextUtils;

import java.util.TreeMap;

/**
 * 进行支付的参数类
 *
 */
public class PayRequest extends SecondaryRequest {

    public String outTradeNo;       //发起订单交易的标识
    public String money;            //此次支付金额
    public String payment;
    public String appIp;            //用户下单机器的IP地址
    public String notifyUrl;        //业务方后端接收异步扣款结果的通知地址
    public String notifyType;       //业务方输出的异步扣款结果的返回格式
    public String source;
    public String currency;         //交易币种
    public String currencyDecimal;
    public String orderCreateTime;   //订单创建时间
    public String openId;             //openID
    public String descr;

    @Override
    public TreeMap<String, String> getTreeMapForSign() {
        TreeMap<String, String> params = super.getTreeMapForSign();
        // These puts run even when a field is null. TreeMap accepts null values, so an unset field
        // becomes a key with a null value rather than being dropped.
        params.put("outTradeNo", outTradeNo);
        params.put("money", money);
        params.put("payment", payment);
        params.put("appIp", appIp);
        params.put("notifyUrl", notifyUrl);
        params.put("notifyType", notifyType);
        params.put("source", source);
        params.put("currency", currency);
        params.put("currencyDecimal", currencyDecimal);

        if (!TextUtils.isEmpty(orderCreateTime)) {
            params.put("orderCreateTime", orderCreateTime);
        }

        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }

        if (!TextUtils.isEmpty(descr)) {
            params.put("descr", descr);
        }

        return params;
    }

}
