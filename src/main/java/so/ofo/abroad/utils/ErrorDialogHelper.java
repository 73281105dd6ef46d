/*
 * Shows one shared cancel/retry dialog for I/O errors through a single instance created when the
 * class loads. The dialog, the activity it was built for and the current retry listener are
 * instance fields, so every caller shares them. showRetryDialog stores the listener and builds a
 * DialogController only when the activity differs from the last one. It then shows the dialog and
 * reports the show to the analytics agent. Pressing retry dismisses the dialog and calls whichever
 * listener was stored last.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.R;
import so.ofo.abroad.widget.DialogController;

public class ErrorDialogHelper {
    private Activity activity;
    private DialogController dialog;
    private RetryListener retryListener;

    /**
     * Created at class load; getInstance always hands out this one object.
     */
    private static ErrorDialogHelper instance = new ErrorDialogHelper();

    private ErrorDialogHelper() {
    }

    public static ErrorDialogHelper getInstance() {
        return instance;
    }

    public interface RetryListener {
        void onRetry();
    }

    public void showRetryDialog(Activity activity, final RetryListener listener) {
        // The dialog is rebuilt only for a different activity. For the same activity the existing
        // dialog is reused, and its retry button runs the listener passed in the latest call.
        retryListener = listener;
        if (instance.activity != activity) {
            instance.activity = activity;
            // The activity stays referenced by the singleton until a different one is passed.
            dialog = new DialogController.DialogBuilder(activity, 2)
                    .setContentRes(R.string.api_error_io_error)
                    .setButtonRes(R.string.cancel, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // The analytics hooks wrap each click: enter runs before the action
                            // and exit runs after it.
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            dialog.dismiss();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, R.string.retry, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // Dismisses first and then calls onRetry. The listener must be
                            // non-null, because a null stored listener throws here.
                            dialog.dismiss();
                            retryListener.onRetry();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    })
                    .create();
        }

        // Skips showing when no dialog was ever built. That happens, for example, on a first call
        // with a null activity, which equals the initial null field, so the builder is skipped.
        if (dialog != null) {
            DialogController current = dialog;
            // showCurrent displays the dialog; the checks that follow only report the show to the
            // analytics agent.
            current.showCurrent();
            // Tracking hooks for the dialog show call
            boolean tracked = false;
            // At most one report is sent. Each later check runs only while tracked is false, and
            // the checks are tried in the order Dialog, Toast, TimePickerDialog, PopupMenu.
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) current);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) current);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) current);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) current);
            }
        }
    }
}
