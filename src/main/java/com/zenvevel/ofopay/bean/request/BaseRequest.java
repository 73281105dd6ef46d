package com.zenvevel.ofopay.bean.request;

import android.text.TextUtils;

import java.util.TreeMap;

/**
 * Common part of every cashier request. The request comes signed from the app's backend: sign is the
 * merchant's signature over the other fields.
 */
public class BaseRequest {

    public String sign;

    /**
     * The fields sent to the cashier, in key order; subclasses add theirs.
     */
    public TreeMap<String, String> getTreeMapForSign() {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        return params;
    }
}
