/*
 * Wraps a native decryption routine: values not exactly 32 characters pass through unchanged,
 * others go to native code, with a fixed placeholder replacing a null result.
 */
package so.ofo.labofo.utils.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Crypt {
    static {
        // Loads once when the class initializes; if the library is missing, initialization fails
        // before decrypt can run.
        System.loadLibrary("oeaw");
    }
    public static
    @NonNull
    String decrypt(String encode, String cs, long timestamp, String apkFilePath) {
        // Only 32-character values are decrypted; anything else is returned unchanged
        if (cs.length() != 32) {
            return cs;
        } else {
            String s = decryptImpl(encode, cs, timestamp, apkFilePath);
            return s == null ? "????" : s;
        }
    }
    @Nullable
    private static native String decryptImpl(String encode, String cs, long timestamp, String apkFilePath);
}
