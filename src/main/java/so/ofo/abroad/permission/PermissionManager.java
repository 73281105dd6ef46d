/*
 * Central entry point for runtime permission requests, aimed at the activity on top of
 * BasePermissionActivity's stack. A request is saved on that activity with its message and
 * callbacks. If every permission is already held, a synthetic all-granted result goes straight to
 * the activity; otherwise the system dialog is launched through PermissionCompat. Helpers check
 * grant state, use rationale flags to test whether denials are permanent, and turn permission
 * names into a localized prompt naming the affected features. Requesting needs a
 * BasePermissionActivity on the stack.
 */
package so.ofo.abroad.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.content.ContextCompat;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.utils.StringUtils;

/**
 * 权限申请管理器
 * 对动态权限申请的封装
 */

public class PermissionManager {
    private static String PERMISSION_TAG = "ofoPermission";
    private static int REQUEST_CODE = 10000;
    /**
     * Request code used by the overloads that take none; it starts equal to REQUEST_CODE (10000).
     */
    private static int defaultRequestCode = REQUEST_CODE;

    /**
     * Predefined groups that callers pass to hasPermissions, requestPermissions and
     * getPermissionMessage.
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] STORAGE_CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static final String[] CONTACTS_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Builds the deny prompt: each known permission maps to a feature label, unknown ones are
     * skipped, and a label already in the text is not added again. For STORAGE_CAMERA_PERMISSIONS,
     * READ gives the storage label, WRITE repeats it and is dropped, and CAMERA appends "," plus
     * the camera label. The joined text then fills both slots of permission_deny_prompt. Null or
     * empty input returns null.
     */
    public static CharSequence getPermissionMessage(String[] permissions) {
        if (null == permissions || permissions.length == 0) {
            return null;
        }
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            String permissionString = null;
            switch (permissions[i]) {
                case Manifest.permission.CAMERA:
                    permissionString = StringUtils.getString(R.string.permission_camera);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionString = StringUtils.getString(R.string.permission_storage);
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    permissionString = StringUtils.getString(R.string.permission_location);
                    break;
                case Manifest.permission.READ_CONTACTS:
                    permissionString = StringUtils.getString(R.string.permission_contacts);
                    break;
            }
            // The duplicate check is a substring test on the text built so far, which is how two
            // storage or two location permissions collapse into one label.
            if (!StringUtils.isEmpty(permissionString)) {
                if (StringUtils.isEmpty(string.toString())) {
                    string.append(permissionString);
                } else if (!string.toString().contains(permissionString)) {
                    string.append(",").append(permissionString);
                }
            }
        }
        return StringUtils.getHtml(R.string.permission_deny_prompt, string, string);
    }

    /**
     * Returns the most recently pushed activity, or null when the stack is missing or empty.
     */
    private static BasePermissionActivity getTopActivity() {
        return BasePermissionActivity.activityStack != null && BasePermissionActivity.activityStack.size() > 0
                ? BasePermissionActivity.activityStack.peek() : null;
    }

    public static boolean hasPermissions(@NonNull @Size(min = 1) String[] perms) {
        return hasPermissions(AbroadApplication.getInstance(), perms);
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // Below API 23 permissions are granted at install time, so this returns true; a null or
        // empty array also returns true.
        if (Build.VERSION.SDK_INT >= 23 && perms != null && perms.length != 0) {
            if (context == null) {
                throw new IllegalArgumentException("Can\'t check permissions for null context");
            } else {
                String[] permsArray = perms;
                int count = perms.length;

                for (int index = 0; index < count; ++index) {
                    String perm = permsArray[index];
                    // Any result other than 0 (PERMISSION_GRANTED) ends the loop with false, so
                    // every listed permission must be held.
                    if (ContextCompat.checkSelfPermission(context, perm) != 0) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * use defaultRequestCode
     */
    public static void requestPermissions(String[] perms, PermissionCallbacks callbacks) {
        requestPermissions(defaultRequestCode, perms, callbacks);
    }

    public static void requestPermissions(int requestCode, String[] perms, PermissionCallbacks callbacks) {
        requestPermissions(requestCode, perms, null, callbacks);
    }

    public static void requestPermissions(String[] perms, CharSequence message, PermissionCallbacks callbacks) {
        requestPermissions(defaultRequestCode, perms, message, callbacks);
    }

    /**
     * Every other overload ends here; the shorter forms fill in defaultRequestCode and a null
     * message.
     */
    public static void requestPermissions(int requestCode, @NonNull @Size(min = 1) String[] perms, CharSequence message, PermissionCallbacks callbacks) {
        BasePermissionActivity activity = getTopActivity();
        // The request is stored on the activity before any result is delivered.
        activity.savePermissionRequest(requestCode, perms, message, callbacks);
        // Already-held permissions skip the system dialog entirely, but callers still get their
        // result through the same activity handler.
        if (hasPermissions(activity, perms)) {
            deliverGrantedResults(activity, requestCode, perms);
        } else {
            PermissionCompat.request(activity, requestCode, perms);
        }
    }

    public static void showPermissionRationale() {
        PermissionDialog.show(getTopActivity(), PermissionDialog.DEFAULT);
    }

    /**
     * True only when no listed permission should show a rationale; an empty list also gives true.
     */
    public static boolean isPermanentlyDenied(Activity activity, String... permanentlyDeniedPermissions) {
        return !PermissionCompat.shouldShowAnyRationale(activity, permanentlyDeniedPermissions);
    }

    /**
     * The opposite quantifier to isPermanentlyDenied: true as soon as one permission has no
     * rationale to show. The array must not be null, since its length is read directly.
     */
    public static boolean hasAnyPermanentlyDenied(Activity activity, String... deniedPermissions) {
        boolean denied = false;
        String[] permissionsArray = deniedPermissions;
        int count = deniedPermissions.length;

        for (int index = 0; index < count; ++index) {
            String permission = permissionsArray[index];
            if (!PermissionCompat.shouldShowRationale(activity, permission)) {
                denied = true;
                break;
            }
        }

        return denied;
    }

    private static void deliverGrantedResults(BasePermissionActivity activity, int requestCode, @NonNull String[] perms) {
        // Fills one 0 (PERMISSION_GRANTED) per permission, so the array lines up index by index
        // with perms, the same shape as a real system result.
        int[] grantResults = new int[perms.length];

        for (int i = 0; i < perms.length; ++i) {
            grantResults[i] = 0;
        }
        activity.handlePermissionsResult(requestCode, perms, grantResults);
    }
}
