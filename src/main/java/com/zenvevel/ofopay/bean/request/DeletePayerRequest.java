package com.zenvevel.ofopay.bean.request;

/**
 * 删除Payer的参数类
 *
 */
public class DeletePayerRequest extends SecondaryRequest {
}
