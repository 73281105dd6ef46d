/*
 * Keeps every value as its toString text in one private preferences file. get returns that text,
 * typed as Object, whatever type was put in. apply writes in the background, so put returns before
 * the value reaches storage.
 */
package so.ofo.bluetooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values the lock library keeps between sessions, such as the last lock found.
 */
public class SPUtils {
    private static final String FILE_NAME = "bluetooth_lock";

    /**
     * Any value is stored as its text. For example, the Integer 5 is read back as the String "5",
     * not as an Integer.
     */
    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return prefs(context).getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
