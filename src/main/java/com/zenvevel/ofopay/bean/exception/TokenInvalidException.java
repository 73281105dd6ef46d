/*
 * Exception for an invalid token that passes the given code and message to BaseException.
 */
package com.zenvevel.ofopay.bean.exception;

public class TokenInvalidException extends BaseException {

    public TokenInvalidException(int code, String msg) {
        super(code, msg);
    }
}
