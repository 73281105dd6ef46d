package com.zenvevel.ofopay.callbacks;

import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.bean.response.Balance;

public interface ICheckBalanceCallback {


    /**
     * 查询余额成功
     * @param balance {{@link Balance}}
     */
    void onCheckBalanceSucceed(Balance balance);

    /**
     * 查询余额失败
     * @param errorMessage {{@link ErrorMessage}}
     */
    void onCheckBalanceFailed(ErrorMessage errorMessage);
}
