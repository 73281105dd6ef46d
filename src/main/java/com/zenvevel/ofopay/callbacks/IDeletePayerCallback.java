package com.zenvevel.ofopay.callbacks;

import com.zenvevel.ofopay.bean.ErrorMessage;

public interface IDeletePayerCallback {

    /**
     * 删除支付方成功
     */
    void onDeletePayerSucceed();

    /**
     * 删除支付方失败
     * @param errorMessage {{@link ErrorMessage}}
     */
    void onDeletePayerFailed(ErrorMessage errorMessage);
}
