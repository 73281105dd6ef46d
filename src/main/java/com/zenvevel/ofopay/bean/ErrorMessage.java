/*
 * Error value handed to failure callbacks. Any argument a constructor leaves out keeps its
 * default: code 1001 and the network-disconnected text.
 */
package com.zenvevel.ofopay.bean;

public class ErrorMessage {
    private String mErrorMsg = "Network is disConnected";
    private int mErrorCode = 1001;

    public ErrorMessage() {
    }

    public ErrorMessage(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public ErrorMessage(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public ErrorMessage(int errorCode, String errorMsg) {
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
