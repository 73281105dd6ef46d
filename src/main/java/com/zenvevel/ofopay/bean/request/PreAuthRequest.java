/*
 * Pre-authorization parameters for obtaining an authorization ticket. userId, notifyType,
 * notifyUrl, partnerId and authTradeNo are written on every call. bizContent and descr are written
 * only when non-empty.
 */
package com.zenvevel.ofopay.bean.request;

import android.text.TextUtils;

import java.util.TreeMap;

/**
 * 获取授权码的参数类
 *
 */
public class PreAuthRequest extends BaseRequest {


    public String authTradeNo;  //授权支付业务订单号
    public String userId;       //业务方平台用户标识
    public String notifyType;
    public String notifyUrl;
    public String partnerId;
    public String bizContent;
    public String orgId;
    public String descr;

    @Override
    public TreeMap<String, String> getTreeMapForSign() {
        TreeMap<String, String> params = super.getTreeMapForSign();
        // A null field is still stored here as a key with a null value.
        params.put("userId", userId);
        params.put("notifyType", notifyType);
        params.put("notifyUrl", notifyUrl);
        params.put("partnerId", partnerId);
        params.put("authTradeNo", authTradeNo);
        if (!TextUtils.isEmpty(bizContent)) {
            params.put("bizContent", bizContent);
        }
        if (!TextUtils.isEmpty(descr)) {
            params.put("descr", descr);
        }

        return params;
    }
}
