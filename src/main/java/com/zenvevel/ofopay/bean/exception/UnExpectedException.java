/*
 * Carries any code and message through BaseException and adds no state of its own.
 */
package com.zenvevel.ofopay.bean.exception;

/**
 * SDK自定义Exception
 *
 */
public class UnExpectedException extends BaseException {

    public UnExpectedException(int code, String msg) {
        super(code, msg);
    }
}
