/*
 * Builds a path to an image folder under the external storage root. The folder is created once, in
 * the static initializer, when the class is first used.
 */
package so.ofo.abroad.utils;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
    private static String storageRoot = Environment.getExternalStorageDirectory().toString();
    private static String ofoDir = storageRoot + File.separator + "ofo";
    private static String[] subDirs = {"img"};

    static {
        // mkdirs also creates missing parents. Its result is ignored and exceptions are only
        // printed, so the folder may still be absent afterwards.
        try {
            for (String dir : subDirs) {
                File file = new File(ofoDir + File.separator + dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getImageDir() {
        // Ends with a separator so callers can append a file name directly.
        return ofoDir + File.separator + subDirs[0] + File.separator;
    }
}
