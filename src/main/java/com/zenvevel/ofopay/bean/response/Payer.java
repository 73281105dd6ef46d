/*
 * One payment channel: organization id and name, country code and group.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;

/**
 * 查询支付通道返回的bean或者获取支付通道列表的bean
 *
 */
public class Payer implements Serializable {

    public String payOrgId;         //当前的缴费方ID
    public String payOrgName;       //当前的缴费方名称
    public String countryCode;
    public String payOrgGroup;      //当前的缴费方群组
}
