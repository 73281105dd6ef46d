/*
 * A process-wide singleton that keeps one Lottie loading dialog tied, through a weak reference, to
 * the last attached Activity. attach builds a new dialog and animation view whenever a different
 * activity arrives, dismissing the old one first. show plays the animation from the start, shows
 * the dialog, reports it to the analytics agent and starts a 20-second timer that dismisses it.
 * dismiss stops the animation, the dialog and the timer and clears the activity reference, so
 * attach must be called again before the next show. The dialog, animation view and timer are
 * static and shared.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;

import java.lang.ref.WeakReference;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.widget.CommonDialog;

public class LoadingManager {
    public static LoadingManager instance = new LoadingManager();
    private WeakReference<Activity> activityRef;
    private static LottieAnimationView animationView;
    public static CommonDialog dialog;
    private static CountDownTimer timer;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        return instance;
    }

    public static LoadingManager attach(Activity activity) {
        // A null or finishing activity leaves all state untouched.
        if (activity == null || activity.isFinishing()) {
            return instance;
        }
        // When the same activity is already attached, the existing dialog is reused.
        if (instance.activityRef == null || activity == null || !(instance.activityRef.get() == activity)) {
            // Dismissing before the reference is replaced closes the old dialog while its activity
            // is still known; dismiss does nothing if that activity is already gone or finishing.
            instance.dismiss();
            if (timer != null) {
                timer.cancel();
            }
            instance.activityRef = new WeakReference<>(activity);
            // A fresh view is inflated with the application context on each new attach.
            View dialogLoadingView = ViewUtils.inflate(AbroadApplication.getInstance(), R.layout.layout_dialog_common_loading);
            animationView = (LottieAnimationView) dialogLoadingView.findViewById(R.id.animation_view);
            dialog = new CommonDialog(instance.activityRef.get(), dialogLoadingView, 5);
            dialog.setBottomVisible(false).setTitleVisible(false);
            // A dim amount of 0 keeps the screen behind the dialog from being darkened.
            dialog.getWindow().setDimAmount(0F);
        }
        return instance;
    }

    public void show() {
        try {
            // Returns silently when nothing is attached, the activity has been collected or is
            // finishing, or the dialog is already showing, so a repeated show does not start a
            // second timer.
            if (instance == null || activityRef == null || activityRef.get() == null || dialog == null || animationView == null || activityRef.get().isFinishing() || dialog.isShowing()) {
                return;
            }
            animationView.setProgress(0);
            animationView.playAnimation();
            CommonDialog shownDialog = dialog;
            shownDialog.show();
            // Reports the shown dialog to the analytics agent
            boolean reported = false;
            // The class checks are tried in order; the reported flag stops any later check once
            // one has matched.
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) shownDialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) shownDialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) shownDialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) shownDialog);
            }
            // The timer runs 20000 ms with 1000 ms ticks that are ignored; only onFinish acts.
            timer = new CountDownTimer(20000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            }.start();
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    public void dismiss() {
        // Uses the same guards as show, so if the activity is gone, nothing is torn down, not even
        // the timer.
        if (instance == null || activityRef == null || activityRef.get() == null || dialog == null || animationView == null || activityRef.get().isFinishing()) {
            return;
        }
        try {
            animationView.cancelAnimation();
            dialog.dismiss();
            dialog.hide();
            if (timer != null) {
                timer.cancel();
            }
            activityRef.clear();
            // With the reference cleared, show returns early until attach binds an activity again.
            activityRef = null;
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }
}
