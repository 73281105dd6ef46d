/*
 * Serializable holder for an access token with its scope, expiry and owning user id.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;

/**
 * 存储AccessToken信息的bean
 *
 */
public class Auth implements Serializable {

    public String access_token;            //返回全局accessToken
    public String scope;
    public Long expires;                     //失效时间
    public String resourceOwnerId;         //业务方平台用户标识
}
