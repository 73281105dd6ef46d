package com.alipay.mobile.mascanengine;

/**
 * Stands in for Alipay mPaaS MA engine's frame listener: the code's share of the frame width (for
 * zooming) and the frame's mean brightness.
 */
public interface c {
    void a(float proportion);

    void a(int avgGray);
}
