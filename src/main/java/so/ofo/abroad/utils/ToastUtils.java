/*
 * Shows toasts for string or resource messages through one cached Toast. The Toast is created with
 * the application context on first use and later reused by changing its text and duration. Each
 * show is then reported to the analytics agent when its check passes.
 */
package so.ofo.abroad.utils;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import so.ofo.abroad.AbroadApplication;

public class ToastUtils extends Toast {
    private static Toast cachedToast = null;

    protected ToastUtils() {
        super(null);
    }

    public static void showShort(String message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

    public static void showShortRes(int msgId) {
        showResource(msgId, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        showMessage(message, Toast.LENGTH_LONG);
    }

    public static void showLongRes(int msgId) {
        showResource(msgId, Toast.LENGTH_LONG);
    }

    public static void showResource(int resId, int duration) {
        showMessage(AbroadApplication.getInstance().getString(resId), duration);
    }

    // Reuses a single Toast instance so a new message replaces the current one
    public static void showMessage(String message, int duration) {
        // A Toast must be created and shown on a thread with a Looper, normally the main thread.
        if (cachedToast == null) {
            cachedToast = Toast.makeText(AbroadApplication.getInstance(), message, duration);
        } else {
            cachedToast.setText(message);
            cachedToast.setDuration(duration);
        }
        cachedToast.show();
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(cachedToast);
        }
    }
}
