package so.ofo.abroad.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import so.ofo.abroad.utils.DialogHelper;

/**
 * Keeps the live screens on a stack so PermissionManager can ask from the top one, and hands the
 * system's answer to the callbacks of the request saved before the prompt.
 */
public class BasePermissionActivity extends AppCompatActivity {

    public static Stack<BasePermissionActivity> activityStack = new Stack<>();

    private int requestCode;
    private String[] permissions;
    private CharSequence message;
    private PermissionCallbacks callbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    public void savePermissionRequest(int requestCode, String[] perms, CharSequence message, PermissionCallbacks callbacks) {
        this.requestCode = requestCode;
        this.permissions = perms;
        this.message = message;
        this.callbacks = callbacks;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * All granted goes to onPermissionsGranted. A denial the user can no longer be asked about goes
     * to onPermissionsPermanentlyDenied and points to the settings with the saved message; any other
     * denial goes to onPermissionsDenied and the rationale dialog offers to ask again.
     */
    public void handlePermissionsResult(int requestCode, String[] perms, int[] results) {
        // An interrupted prompt delivers empty arrays: the request stays pending.
        if (callbacks == null || requestCode != this.requestCode || results.length == 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[i]);
        }
        PermissionCallbacks cb = callbacks;
        if (denied.isEmpty()) {
            callbacks = null;
            cb.onPermissionsGranted(requestCode, granted);
            return;
        }
        List<String> permanentlyDenied = new ArrayList<>();
        for (String perm : denied) {
            if (PermissionManager.isPermanentlyDenied(this, perm)) {
                permanentlyDenied.add(perm);
            }
        }
        if (permanentlyDenied.isEmpty()) {
            cb.onPermissionsDenied(requestCode, denied);
            PermissionDialog.show(this, PermissionDialog.DEFAULT);
        } else {
            callbacks = null;
            cb.onPermissionsPermanentlyDenied(requestCode, permanentlyDenied);
            if (message != null) {
                DialogHelper.showPermissionDialog(this, message.toString());
            }
        }
    }

    /** Asks again for the pending request (the rationale dialog's confirm). */
    void requestAgain() {
        if (callbacks != null) {
            PermissionCompat.request(this, requestCode, permissions);
        }
    }

    /** The rationale dialog was declined: the pending request ends there. */
    void rationaleDenied() {
        PermissionCallbacks cb = callbacks;
        callbacks = null;
        if (cb != null) {
            cb.onRationaleDenied(requestCode);
        }
    }
}
