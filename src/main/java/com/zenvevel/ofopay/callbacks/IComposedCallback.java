package com.zenvevel.ofopay.callbacks;

/**
 * 组合签署、查询余额、删除支付方、拉取支付方及支付的回调
 */
public interface IComposedCallback extends IAuthCallback, ICheckBalanceCallback, IDeletePayerCallback, IFetchPayerCallback, IPayCallback {

}
