/*
 * Exception for lost connectivity with a fixed message and an error code of 0.
 */
package com.zenvevel.ofopay.bean.exception;

public class NetworkConnectionException extends BaseException {

    public NetworkConnectionException() {
        super("network disconnect");
    }
}
