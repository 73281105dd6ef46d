package com.zenvevel.ofopay.callbacks;

import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.bean.response.Payer;

import java.util.List;

public interface IFetchPayerCallback {


    /**
     * 拉取支付方成功
     * @param payerList {{@link Payer}}
     */
    void onFetchPayersSuccess(List<Payer> payerList);

    /**
     * 拉取支付方失败
     * @param errorMessage {{@link ErrorMessage}}
     */
    void onFetchPayersFailed(ErrorMessage errorMessage);
}
