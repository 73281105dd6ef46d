/*
 * Sends messages to android.util.Log only when the static enabled flag is set. The flag starts
 * false and nothing shown here changes it, so no output is written. Overloads without a tag use
 * the default tag "ofo", and null content is logged as the text "null".
 */
package so.ofo.abroad.utils;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;
    private static String tag = "ofo";

    public static void logVerbose(String tag, String content) {
        if (enabled) {
            Log.v(tag, nullSafe(content));
        }
    }

    public static void logVerbose(String content) {
        logDebug(tag, content);
    }

    public static void logDebug(String tag, String content) {
        if (enabled) {
            Log.d(tag, nullSafe(content));
        }
    }

    public static void logDebug(String content) {
        logInfo(tag, content);
    }

    public static void logInfo(String tag, String content) {
        if (enabled) {
            Log.i(tag, nullSafe(content));
        }
    }

    public static void logInfo(String content) {
        logInfo(tag, content);
    }

    public static void logError(String content) {
        logError(tag, content);
    }

    public static void logError(String tag, String content) {
        if (enabled) {
            Log.e(tag, nullSafe(content));
        }
    }

    /**
     * Replaces null content with the text "null", so every Log call receives non-null message
     * text.
     */
    private static String nullSafe(String content) {
        if (content == null)
            return "null";
        return content;
    }
}
