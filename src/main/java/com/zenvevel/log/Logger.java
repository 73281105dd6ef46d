/*
 * Writes info-level messages to the Android log under the given tag.
 */
package com.zenvevel.log;

import android.util.Log;

public class Logger {

    private static boolean enabled = false;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

}
