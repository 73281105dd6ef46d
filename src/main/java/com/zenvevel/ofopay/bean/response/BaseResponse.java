package com.zenvevel.ofopay.bean.response;

import java.util.TreeMap;

/**
 * A cashier answer: code (200 = OK), msg, data, and sign, the cashier's signature over toMap().
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
    public String sign;

    public void cloneTo(BaseResponse<?> target) {
        target.code = code;
        target.msg = msg;
        target.sign = sign;
    }

    /**
     * code, msg and data (as text), without the signature; what the cashier signs.
     */
    public TreeMap<String, String> toMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("code", String.valueOf(code));
        if (msg != null) {
            map.put("msg", msg);
        }
        if (data != null) {
            map.put("data", String.valueOf(data));
        }
        return map;
    }
}
