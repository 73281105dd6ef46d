/*
 * Thin static wrapper over ActivityCompat that checks rationale flags and issues system permission
 * requests for an activity; PermissionManager uses it to request permissions and to test for
 * permanent denial.
 */
package so.ofo.abroad.permission;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

class PermissionCompat {

    public static boolean shouldShowRationale(Activity host, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    public static void requestPermissions(Activity host, int requestCode,
                                          @NonNull String... perms) {
        // ActivityCompat takes the array before the request code, so the arguments are reordered
        // here.
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    public static boolean shouldShowAnyRationale(Activity host, @NonNull String... perms) {
        // A null array yields false; otherwise the loop stops at the first permission that wants a
        // rationale.
        if (perms != null) {
            String[] permsArray = perms;
            int count = perms.length;

            for (int index = 0; index < count; ++index) {
                String perm = permsArray[index];
                if (shouldShowRationale(host, perm)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void request(Activity host, int requestCode,
                               @NonNull String... perms) {
        requestPermissions(host, requestCode, perms);
    }
}
