package com.zenvevel.scan.preview;

import android.content.Context;

/**
 * What a scan view asks of its presenter, and what the presenter asks of the view.
 */
public interface PreviewLifecycle {

    interface LifecycleCallback {
        void startScan();

        void startScanning();

        void pauseScan();

        void resumeScan();

        void release2();

        void onFlashlightOn();

        void stopScanning();
    }

    interface PreviewView {
        Context getHostContext();

        int getScanTimeoutDuration();

        void startScanAnimation();

        void stopScanAnimation();

        boolean onScanResult(String result);

        void notifyCameraReady();

        void notifyScanStarted();

        void notifyScanStopped();

        void notifyScanAborted();

        boolean getDarkEvnConfig();
    }
}
