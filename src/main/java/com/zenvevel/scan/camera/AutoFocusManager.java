/*
 * Keeps the camera refocusing. Construction starts a focus at once, and each finished focus, or a
 * failed autoFocus call, schedules the next one on the main looper two seconds later. stopped is
 * shared by all three synchronized methods and ends the cycle; stop also removes any pending task
 * and cancels a focus in progress.
 */
package com.zenvevel.scan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Focuses the camera again every two seconds while the preview runs, until stop.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    /**
     * The main looper makes the delayed task run on the UI thread, whichever thread calls in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        focus();
    }

    private synchronized void focus() {
        if (stopped) {
            return;
        }
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // the camera is busy or gone: try at the next interval
            handler.postDelayed(focusTask, INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) {
            handler.postDelayed(focusTask, INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
        }
    }
}
