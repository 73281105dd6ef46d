package com.alipay.mobile.common.a.a;

import android.util.Log;

/**
 * Stands in for Alipay mPaaS's trace logger, under the shortened names the app calls: writes to logcat.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void a(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public void a(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
