package so.ofo.bluetooth.log;

import android.util.Log;

/**
 * Log of the lock library under one tag. A message is formatted only when arguments come with it,
 * and a message that does not fit its arguments is logged as written.
 */
public class BLELogger {
    private static final String TAG = "BLE";

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
