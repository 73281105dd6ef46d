package com.zenvevel.ofopay.callbacks;

import com.zenvevel.ofopay.bean.ErrorMessage;

public interface IPreAuthCallback {

    /**
     * 授权成功
     *
     * @param ticket 支付所需要交易凭证的Ticket
     */
    void onPreAuthSucceed(String ticket);

    /**
     * 授权失败
     * @param errorMessage {{@link ErrorMessage}}
     */
    void onPreAuthFailed(ErrorMessage errorMessage);
}
