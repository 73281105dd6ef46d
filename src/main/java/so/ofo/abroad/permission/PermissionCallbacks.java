/*
 * No-op base listener for permission outcomes. Callers override only the granted, denied,
 * permanently denied or rationale-denied cases they need, each keyed by request code.
 */
package so.ofo.abroad.permission;

import android.support.annotation.NonNull;

import java.util.List;

public class PermissionCallbacks {


    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {}
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {}
    public void onPermissionsPermanentlyDenied(int requestCode, @NonNull List<String> perms){}
    public void onRationaleDenied(int requestCode){}
}
