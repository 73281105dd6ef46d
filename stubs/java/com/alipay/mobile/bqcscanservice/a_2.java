package com.alipay.mobile.bqcscanservice;

/**
 * Stands in for Alipay mPaaS scan's service callback, under the shortened names the app calls.
 */
public interface a_2 {
    /** The scan service is set up; the token identifies it when it is released. */
    void a(long token);

    /** The preview surface became available. */
    void a();

    /** The camera opened. */
    void b();

    /** The first preview frame arrived. */
    void c();

    void d();

    void a(BQCScanError error);
}
