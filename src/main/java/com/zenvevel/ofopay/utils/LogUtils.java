/*
 * Logs error messages to the Android log under one fixed tag.
 */
package com.zenvevel.ofopay.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "OfoPay";

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
