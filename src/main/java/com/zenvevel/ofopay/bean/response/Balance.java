/*
 * Wallet balance result: the main, other and total amounts as floats, plus one entry per
 * sub-wallet.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;

/**
 * 余额查询返回的bean
 *
 */
public class Balance implements Serializable {

    public float walletBalance;         //ofoWallet的余额
    public float otherSubWalletBalance; //其他钱包的余额
    public float totalBalance;          //总余额
    public SubAccountDetail[] subData;  //子钱包的详情
}
