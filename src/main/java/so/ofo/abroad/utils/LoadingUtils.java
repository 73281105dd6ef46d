/*
 * Static showLoading and dismissLoading manage one LoadingUtils instance at a time, and each
 * instance owns its own dialog, Lottie view, activity and 20-second timer. showLoading replaces
 * the instance whenever the activity differs: it dismisses the old one, prepares the new one
 * through show(activity), then displays the dialog and reports it to the analytics agent. dismiss
 * tears everything down and clears the static instance, so the next showLoading always builds a
 * new instance. Unlike LoadingManager, the activity is held by a strong reference until dismiss.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.widget.CommonDialog;

public class LoadingUtils {
    private CommonDialog dialog;
    private LottieAnimationView animationView;
    private View loadingView;
    private Activity activity;
    private CountDownTimer timer;
    private static LoadingUtils instance;

    private LoadingUtils() {
    }

    /**
     * Tag used only when logging failures from show.
     */
    private String tag = "LoadingUtil2";

    /**
     * Prepares the dialog, animation and timer but does not display the dialog; showLoading calls
     * dialog.show afterwards.
     */
    public void show(Activity activity) {
        try {
            if (loadingView == null) {
                loadingView = ViewUtils.inflate(AbroadApplication.getInstance(), R.layout.layout_dialog_common_loading);
                animationView = (LottieAnimationView) loadingView.findViewById(R.id.animation_view);
            }
            animationView.setProgress(0);
            animationView.playAnimation();

            this.activity = activity;
            // A view can have only one parent, so the loading view is detached from any earlier
            // container, which is assumed to be a FrameLayout.
            if (loadingView.getParent() != null) {
                ((FrameLayout) loadingView.getParent()).removeAllViews();
            }
            if (dialog == null) {
                // The dialog is created once per instance, with the stored activity.
                dialog = new CommonDialog(this.activity, loadingView, 5);
            }
            dialog.getWindow().setDimAmount(0F);
            dialog.setBottomVisible(false).setTitleVisible(false);

            timer = new CountDownTimer(20000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // This static call dismisses whichever instance is current when the 20 seconds
                    // end.
                    LoadingUtils.dismissLoading();
                }
            }.start();
        } catch (Exception e) {
            // Failures are logged at info level and swallowed.
            Logger.logInfo(tag, e.getLocalizedMessage());
        }
    }

    public void dismiss() {
        // A non-null animation view marks an instance not yet dismissed, so a second dismiss skips
        // the dialog work.
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView = null;
            if (dialog != null) {
                // The dialog is closed only while it is showing and its activity is still alive;
                // otherwise the reference is just dropped.
                if (dialog.isShowing() && !isActivityGone()) {
                    dialog.dismiss();
                    dialog.hide();
                }
                dialog = null;
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        activity = null;
        // Clearing the static instance makes the next showLoading create a new one, even for the
        // same activity.
        instance = null;
    }

    private boolean isActivityGone() {
        boolean result = false;
        // isDestroyed exists only from API 17; older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                result = true;
            }
        } else {
            if (activity == null || activity.isFinishing()) {
                result = true;
            }
        }
        return result;
    }

    public static void showLoading(Activity activity) {
        // Ignores a null or finishing activity, and does nothing when the current instance already
        // belongs to this activity.
        if (activity != null && !activity.isFinishing() && (instance == null || instance.activity != activity)) {
            dismissLoading();
            instance = new LoadingUtils();
            instance.show(activity);
            CommonDialog dialog = instance.dialog;
            dialog.show();
            // Reports the shown dialog to the analytics agent
            boolean reported = false;
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) dialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }

    public static void dismissLoading() {
        if (instance != null) {
            instance.dismiss();
        }
    }

}
