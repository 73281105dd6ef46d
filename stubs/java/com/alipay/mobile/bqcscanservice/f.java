package com.alipay.mobile.bqcscanservice;

import android.util.Log;

/**
 * Stands in for Alipay mPaaS scan's logger (debug and info levels), under the shortened names called.
 */
public class f {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
