package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;

/**
 * Part of the Alipay mPaaS scan stand-in: an engine that reads codes from one preview frame.
 */
public interface BQCScanEngine {
    /**
     * nv21: the frame as the camera gives it; region: left, top, width and height (in the right and
     * bottom fields), or null for the whole frame; callback: the listener registered with the engine.
     */
    void process(byte[] nv21, int width, int height, Rect region, Object callback);
}
