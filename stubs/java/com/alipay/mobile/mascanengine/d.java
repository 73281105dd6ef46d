package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

/**
 * Stands in for Alipay mPaaS MA engine service: a() gives the engine to register with the scan service.
 */
public abstract class d {
    public abstract BQCScanEngine a();
}
