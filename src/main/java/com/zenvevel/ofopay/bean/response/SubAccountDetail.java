/*
 * One sub-wallet entry from Balance.subData, with binding id, wallet types, status, description,
 * image link, balance and display name.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;

/**
 * 子钱包的详细信息
 *
 */
public class SubAccountDetail implements Serializable {

    public int id;                      //绑定的ID
    public String subWalletType;        //子钱包类型
    public String walletType;           //钱包类型
    public String message;              //描述
    public String status;               //绑定状态
    public String imageUrl;             //图片URL
    public float balance;               //子钱包余额
    public String displayName;          //钱包显示名称
}
