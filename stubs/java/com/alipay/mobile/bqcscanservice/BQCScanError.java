package com.alipay.mobile.bqcscanservice;

/**
 * Stands in for Alipay mPaaS scan's error report (BQCScanError): a = error type, b = message.
 */
public class BQCScanError {
    public static final int CAMERA_OPEN_FAILED = 1;

    public final int a;
    public final String b;

    public BQCScanError(int type, String message) {
        a = type;
        b = message;
    }
}
