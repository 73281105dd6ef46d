/*
 * Common parent for balance, payer-deletion and payment requests. It adds orgId, userId,
 * bizContent and extInfo to the base signing map, each only when non-empty. Subclasses call it
 * first and then add their own keys.
 */
package com.zenvevel.ofopay.bean.request;

import android.text.TextUtils;

import java.util.TreeMap;

/**
 * 查询余额、删除付款方式、支付的参数父类
 *
 */
public class SecondaryRequest extends BaseRequest {

    public String userId;    //业务方平台用户标识
    public String orgId;
    public String bizContent;   //各个具体接口独有的参数
    public String extInfo;      //扩展字段

    @Override
    public TreeMap<String, String> getTreeMapForSign() {
        // Whatever the insertion order, the TreeMap iterates keys alphabetically.
        TreeMap<String, String> params = super.getTreeMapForSign();
        if (!TextUtils.isEmpty(orgId)) {
            params.put("orgId", orgId);
        }

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        if (!TextUtils.isEmpty(bizContent)) {
            params.put("bizContent", bizContent);
        }

        if (!TextUtils.isEmpty(extInfo)) {
            params.put("extInfo", extInfo);
        }
        return params;
    }
}
