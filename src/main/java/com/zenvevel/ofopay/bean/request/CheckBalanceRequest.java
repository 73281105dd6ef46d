package com.zenvevel.ofopay.bean.request;

/**
 * 查询余额的参数类
 *
 */
public class CheckBalanceRequest extends SecondaryRequest {
}
