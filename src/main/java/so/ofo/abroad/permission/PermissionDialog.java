/*
 * Shows the rationale dialog that BasePermissionActivity opens after a denial the user can still
 * be asked about again. Its two buttons call back into that activity's saved request, so the
 * dialog itself holds no request state.
 */
package so.ofo.abroad.permission;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import so.ofo.abroad.R;

/**
 * Rationale shown after a permission was denied: confirm asks again, cancel ends the request.
 */
public class PermissionDialog {

    /**
     * This is the type that handlePermissionsResult passes; show builds the same dialog whatever
     * type it gets.
     */
    public static final int DEFAULT = 0;

    public static void show(final BasePermissionActivity activity, int type) {
        // A missing or finishing activity gets no dialog, and its saved request is left pending
        // with its callbacks still set.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so back or a tap outside does not close it; the user has
        // to pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.friendly_reminder)
                .setMessage(R.string.permission_rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // requestAgain prompts again with the saved request code and permissions,
                        // but only while that request's callbacks are still set.
                        activity.requestAgain();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rationaleDenied clears the callbacks before calling onRationaleDenied,
                        // so a later system answer for the same request is ignored.
                        activity.rationaleDenied();
                    }
                })
                .show();
    }
}
