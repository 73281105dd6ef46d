/*
 * Checked exception carrying an int code with its message. getMessage returns the stored field, so
 * it is null under the code-only constructor, while the message-only constructor leaves the code
 * at 0.
 */
package com.zenvevel.ofopay.bean.exception;

public class BaseException extends Exception {

    private int mErrorCode;
    private String mMsg;

    public BaseException(int code, String msg) {
        super(msg);
        mMsg = msg;
        mErrorCode = code;
    }

    public BaseException(String msg) {
        super(msg);
        mMsg = msg;
    }

    public BaseException(int errorCode) {
        super("");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mMsg;
    }
}
