package com.alipay.mobile.mascanengine;

/**
 * Stands in for Alipay mPaaS MA engine's result listener, under the shortened name the app calls.
 */
public interface b {
    void a(e result);
}
