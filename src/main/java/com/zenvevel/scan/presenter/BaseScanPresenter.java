/*
 * Coordinates a scan between a PreviewView and a ScanController: it builds the controller by type,
 * registers itself as the controller's listener, and runs a countdown that aborts the scan when it
 * expires. Results flow from the controller into handleScanResult and on to the view's
 * onScanResult; an accepted result stops the animation and a rejected one restarts the countdown.
 * The timeout, stopScanning and flashlight paths all detach the listener before acting on the
 * controller, so every start path sets it again. Subclasses supply getScanView and must call
 * initController before any other method, since controller is null until then.
 */
package com.zenvevel.scan.presenter;

import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;

import com.zenvevel.scan.callback.ScanPresenterListener;
import com.zenvevel.scan.camera.LightSensorController;
import com.zenvevel.scan.preview.PreviewLifecycle.LifecycleCallback;
import com.zenvevel.scan.preview.PreviewLifecycle.PreviewView;
import com.zenvevel.scan.control.ScanController;
import com.zenvevel.scan.control.ScanControllerFactory;
import com.zenvevel.scan.frame.FrameSize;
import com.zenvevel.scan.frame.ScanFrame;
import com.zenvevel.scan.frame.TextureHolder;

/**
 * 基础的扫描管理器，采用MVP架构 View-Presenter-Controller
 */

public abstract class BaseScanPresenter implements LifecycleCallback, ScanPresenterListener {
    //扫描控制器
    private ScanController controller;
    /**
     * At most one countdown runs at a time, because startTimeout cancels the previous timer before
     * creating the next.
     */
    private CountDownTimer timeoutTimer;
    private LightSensorController darkEnvDetector;

    /**
     * Reads the host context through getScanView, so the subclass must assign its view before
     * calling this.
     */
    protected void initController(int type) {
        controller = new ScanControllerFactory(getScanView().getHostContext()).createController(type);
        controller.setListener(this);
    }

    /**
     * The listener is set again here because the timeout, stop and flashlight paths clear it to
     * null.
     */
    @Override
    public void startScan() {
        getScanView().startScanAnimation();
        startTimeout();
        controller.setListener(this);
        controller.startScan();
    }

    /**
     * Same sequence as startScan, but begins the preview on the given surface instead of calling
     * startScan on the controller.
     */
    protected void restartWithSurface(SurfaceHolder holder) {
        startTimeout();
        getScanView().startScanAnimation();
        controller.setListener(this);
        controller.startPreview(holder);
    }

    /**
     * Default returns null; TextureScanPresenter overrides it with the view's framing rect.
     */
    @Override
    public Rect computePreviewRect(FrameSize frameSize) {
        return null;
    }

    @Override
    public TextureHolder getPreviewHolder() {
        return null;
    }

    /**
     * Default returns null; SurfaceScanPresenter overrides it with the view's framing rect.
     */
    @Override
    public Rect computeCropRect(ScanFrame scanFrame) {
        return null;
    }

    @Override
    public void enableDarkEnvCheck() {
        startDarkEnvCheck();
    }

    /**
     * Does nothing when the view's dark-environment setting is off; the detector is created on the
     * first call and reused after that.
     */
    private void startDarkEnvCheck() {
        if (getScanView().getDarkEvnConfig()) {
            if (darkEnvDetector == null) {
                darkEnvDetector = new LightSensorController(getScanView().getHostContext());
            }
            darkEnvDetector.start(new LightSensorController.LightLevelCallback() {
                @Override
                public boolean onLightLevelChanged(Boolean isDark, float lightLevel) {
                    // Only a dark reading pauses the scan, and the callback returns true only for
                    // that case.
                    if (isDark) {
                        onDarkEnvDetected();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void startTimeout() {
        cancelTimeout();
        int timeout = getScanView().getScanTimeoutDuration();
        // Counts down getScanTimeoutDuration milliseconds with one-second ticks that are ignored;
        // with the view default of 30_000, onFinish fires after 30 seconds unless cancelled first.
        timeoutTimer = new CountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The camera is released before the view is told the scan was aborted.
                onTimeout();
                getScanView().notifyScanAborted();
            }
        };
        timeoutTimer.start();
    }

    private void onTimeout() {
        cancelTimeout();
        getScanView().stopScanAnimation();
        // The listener is detached before the camera is released, so the controller has no
        // presenter to report to afterwards.
        controller.setListener(null);
        controller.releaseCamera();
    }

    private void cancelTimeout() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
    }

    /**
     * Pauses the controller and reports through notifyScanStarted, the same view call pauseScan
     * makes.
     */
    public void onDarkEnvDetected() {
        controller.pauseScan();
        getScanView().notifyScanStarted();
    }

    @Override
    public void pauseScan() {
        controller.pauseScan();
        getScanView().notifyScanStarted();
    }

    @Override
    public void resumeScan() {
        controller.resumeScan();
        getScanView().notifyScanStopped();
    }

    /**
     * Stops the light sensor and the countdown, then stops the controller; unlike stopScanning it
     * neither releases the camera nor clears the listener.
     */
    @Override
    public void release2() {
        if (darkEnvDetector != null) {
            darkEnvDetector.stop();
        }
        cancelTimeout();
        controller.stopScan();
    }

    /**
     * Cancels the countdown and detaches the listener before turning the light on, so results only
     * arrive again after startScan or restartWithSurface sets the listener.
     */
    @Override
    public void onFlashlightOn() {
        cancelTimeout();
        getScanView().stopScanAnimation();
        controller.setListener(null);
        controller.setFlashlight(true);
    }

    @Override
    public void stopScanning() {
        cancelTimeout();
        getScanView().stopScanAnimation();
        controller.setListener(null);
        controller.releaseCamera();
    }

    /**
     * The countdown is paused while the view decides; true stops the animation, false starts a
     * fresh full-length countdown, and either answer is returned to the controller.
     */
    @Override
    public boolean handleScanResult(String data) {
        cancelTimeout();
        boolean result = getScanView().onScanResult(data);
        if (result) {
            getScanView().stopScanAnimation();
        } else {
            startTimeout();
        }
        return result;
    }

    /**
     * Cancels the countdown and animation, then reports notifyCameraReady to the view.
     */
    @Override
    public void finishScan() {
        cancelTimeout();
        getScanView().stopScanAnimation();
        getScanView().notifyCameraReady();
    }

    /**
     * Every other method reaches the view through this, so it must return the subclass's view once
     * the controller exists.
     */
    public abstract PreviewView getScanView();
}
