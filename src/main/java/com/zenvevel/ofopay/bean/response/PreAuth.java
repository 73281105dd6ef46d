/*
 * Pre-authorization result that holds only the ticket string.
 */
package com.zenvevel.ofopay.bean.response;

import java.io.Serializable;

/**
 * 预授权返回的数据bean
 *
 */
public class PreAuth implements Serializable {
    public String ticket;
}
