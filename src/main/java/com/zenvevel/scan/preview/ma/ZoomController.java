/*
 * Turns the proportion values reported by the MA engine into a stepped zoom. After five in-range
 * reports it computes a target level and applies it in ten steps, posted 20 ms apart on a
 * main-thread handler, calling ZoomListener.onZoom at each step. Once a zoom has been triggered,
 * state stays at 2 and no further zoom starts for that instance.
 */
package com.zenvevel.scan.preview.ma;

import android.os.Handler;
import android.os.Looper;

/**
 * Zooms the camera in ten small steps once the code has been seen small in enough frames.
 */
public class ZoomController {

    private volatile boolean running;
    /**
     * Static, so cancel clears the steps posted by every instance.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZoomListener listener;
    private DeviceFilter2 filter;
    private int frameCount = 0;
    private int state;

    public ZoomController(ZoomListener listener) {
        this.listener = listener;
    }

    public void startZoom(float level, int precision) {
        // A negative level, or a call while a zoom is running, clears running and starts nothing.
        if (level < 0 || running) {
            running = false;
            return;
        }
        if (precision >= 10) {
            running = false;
            return;
        }

        running = true;
        scheduleStep(0, (int) level);
    }

    private void applyZoom(int zoom, int step, int level) {
        if (listener != null) {
            listener.onZoom(zoom);
        }
        scheduleStep(step + 1, level);
    }

    private void scheduleStep(final int step, final int level) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (step < 10) {
                    // The tenth is truncated before multiplying. Level 57 gives 5 per step, so the
                    // zoom runs 5, 10, and so on up to 50, and never reaches 57.
                    int zoom = (int) (level * 1f / 10) * (step + 1);
                    applyZoom(zoom, step, level);
                } else {
                    // Step 10 only ends the run; no zoom is applied for it.
                    running = false;
                }
            }
        }, 20);
    }

    public void cancel() {
        mainHandler.removeCallbacksAndMessages(null);
        running = false;
    }

    public void onProportion(float proportion) {
        if (filter == null) {
            filter = new DeviceFilter2();
        }

        // Devices listed in DeviceFilter2 never zoom. Once a zoom has started, state is 2, which
        // is never reset, so all later reports are ignored.
        if (!filter.isSupported() || state > 1) {
            return;
        }

        // Out-of-range proportions reset state but not frameCount, so the five counted reports
        // need not be consecutive.
        if (proportion <= 0.05 || proportion >= 0.4) {
            state = 0;
            return;
        }

        frameCount++;
        if (frameCount >= 5) {
            state = 2;
            // The level is 75 minus 75 times the proportion, truncated. A proportion of 0.2 gives
            // 60, so smaller codes get a larger zoom.
            startZoom((float) (int) (75 - 75 * proportion), 0);
        } else {
            state = 0;
        }
    }

    public interface ZoomListener {
        void onZoom(int percent);
    }
}
