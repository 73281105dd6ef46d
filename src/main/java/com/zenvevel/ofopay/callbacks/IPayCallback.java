package com.zenvevel.ofopay.callbacks;

import com.zenvevel.ofopay.bean.ErrorMessage;

import java.util.TreeMap;

public interface IPayCallback {

    /**
     * 支付成功回调
     * @param params 支付结果参数
     */
    void onPaySuccess(TreeMap<String, String> params);

    /**
     * 支付失败回调
     * @param errorMessage {{@link ErrorMessage}}
     */
    void onPayFailed(ErrorMessage errorMessage);

}
