package com.zenvevel.ofopay.callbacks;

import com.zenvevel.ofopay.bean.ErrorMessage;

import java.util.TreeMap;

/**
 * 签署结果回调
 */

public interface IAuthCallback {

    /**
     * 签署成功
     * @param params 签发的订单信息
     */
    void onAuthSucceed(TreeMap<String, String> params);

    /**
     * 签署失败
     * @param error {{@link ErrorMessage}}
     */
    void onAuthFailed(ErrorMessage error);
}
