package com.alipay.mobile.mascanengine;

/**
 * Stands in for Alipay mPaaS MA engine's result: b = the decoded text.
 */
public class e {
    public String b;

    public e(String text) {
        b = text;
    }

    @Override
    public String toString() {
        return b;
    }
}
