/*
 * Adapts a BQC scan service and its MA engine to the BaseScanner contract. startScan hands
 * scanCallback to the camera controller, starts the preview and enables scanning, and the service
 * then reports back through that callback. The callbacks that reach onServiceSetup, the preview
 * rect or the view are posted to a main-thread handler. onServiceSetup stores the token later
 * passed to cameraController.a, attaches the TextureView, registers the MA engine and enables
 * scanning again. Engine results go through onScanResult, which checks the scanning flag, and
 * engine proportion reports feed ZoomController, which calls back into onZoom.
 */
package com.zenvevel.scan.preview.ma;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.a_2;
import com.alipay.mobile.bqcscanservice.b.d;
import com.alipay.mobile.bqcscanservice.e;
import com.zenvevel.scan.callback.ScanPresenterListener;
import com.zenvevel.scan.frame.FrameSize;
import com.zenvevel.scan.preview2.BaseScanner;
import com.zenvevel.scan.utils.DebugConfig;
import com.zenvevel.scan.utils.ScanType;

/**
 * scanner adapter for bar code
 * <p>
 */
public class MaPreviewScanner extends BaseScanner implements ZoomController.ZoomListener {

    /**
     * Bound to the main looper. Callbacks that touch the view, the results or the zoom state are
     * posted here, and setFlashlight and releaseCamera clear all of its pending posts at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private d bqcScanner;
    private ZoomController zoomController;
    /**
     * Zero until onServiceSetup runs. setFlashlight and releaseCamera both pass it to
     * cameraController.a, so calling either of them first passes zero.
     */
    private long serviceToken;
    private Context context;
    private Rect previewRect;
    private ScanType scanType = ScanType.SCAN_MA;
    private e cameraController;
    private MaScanCallback maCallback;

    /**
     * True between enableScan and disableScan. While it is false, onScanResult drops results and
     * stops the service.
     */
    private boolean scanning;

    /**
     * Posted with a one-second delay after the view rejects a result, so scanning resumes without
     * a new startScan.
     */
    private Runnable enableScanTask = new Runnable() {
        @Override
        public void run() {
            enableScan();
        }
    };

    private a_2 scanCallback = new a_2() {

        @Override
        public void a(final long token) {
            // Posted so that onServiceSetup runs on the main thread. The null check is made there,
            // when the runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bqcScanner != null) {
                        onServiceSetup(token);
                    }
                }
            });
        }

        @Override
        public void a() {
            log("onSurfaceAvaliable");
            if (bqcScanner != null) {
                // Called directly on the calling thread, not posted.
                cameraController.c();
            }
        }

        @Override
        public void b() {
            log("onCameraOpened");
        }

        @Override
        public void c() {
            log("onPreviewFrameShow");
            // Posted so the preview rect is built on the main thread. The dark-environment check
            // is only turned on once this callback arrives.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatePreviewRect();
                    ScanPresenterListener view = getView();
                    if (view != null) {
                        view.enableDarkEnvCheck();
                    }
                }
            });
        }

        @Override
        public void d() {

        }

        @Override
        public void a(BQCScanError bqcScanError) {
            // The error is only logged. The view is told to finish whatever the error type is.
            log("onError() " + bqcScanError.b + ",error type ==" + bqcScanError.a);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanPresenterListener view = getView();
                    if (view != null) {
                        view.finishScan();
                    }
                }
            });
        }
    };

    public MaPreviewScanner(Context appContext) {
        context = appContext;
        zoomController = new ZoomController(this);
        bqcScanner = new d();
        // cameraController is fetched once here and reused by every later camera call.
        bqcScanner.f();
        cameraController = bqcScanner.d();
    }

    @Override
    public void startScan() {
        log("reScan ==");
        openCamera();
    }

    private void openCamera() {
        // Passes scanCallback, which is the only path that reaches onServiceSetup and the error
        // handling.
        cameraController.a(context, scanCallback);
        startCameraPreview();
    }

    private void startCameraPreview() {
        log("startPreview");
        cameraController.b();
        enableScan();
    }

    @Override
    public void setFlashlight(boolean reopen) {
        log("stopScan ==");
        // Drops queued result handlers and any pending enableScanTask, so a delayed re-enable
        // cannot restart scanning after this stop.
        handler.removeCallbacksAndMessages(null);
        cameraController.d();
        disableScan();
        // With reopen true, bqcScanner.b is passed false, the same call resumeScan makes.
        // onScanResult takes this path when there is no view or scanning is off.
        if (reopen) {
            bqcScanner.b(false);
        }
        cameraController.a(serviceToken);
    }

    private void enableScan() {
        log("enableScan==");
        scanning = true;
        bqcScanner.a(true);
    }

    private void disableScan() {
        log("disableScan==");
        scanning = false;
        bqcScanner.a(false);
    }

    @Override
    public void pauseScan() {
        // Pause and resume differ only in the flag passed to bqcScanner.b. Both pass scanCallback
        // to cameraController again first.
        cameraController.a(context, scanCallback);
        bqcScanner.b(true);
    }

    @Override
    public void resumeScan() {
        cameraController.a(context, scanCallback);
        bqcScanner.b(false);
    }

    @Override
    public void releaseCamera() {
        log("destroy==");
        // Pending posts and queued zoom steps are cancelled before the token is handed back, so
        // none of them runs after this call.
        handler.removeCallbacksAndMessages(null);
        zoomController.cancel();
        cameraController.a(serviceToken);
        // super.releaseCamera is not called here, so getView still returns the listener
        // afterwards.
        bqcScanner.g();
    }

    @Override
    public void onZoom(int percent) {
        log("updateZoom==");
        // percent comes from ZoomController's steps. For example, a computed level of 60 arrives
        // as 6, 12, and so on up to 60.
        bqcScanner.a(percent);
    }

    @Override
    public void stopScan() {
        log("stopScanWhenTimeout==");
        disableScan();
    }

    private void log(String msg) {
        if (DebugConfig.isEnabled()) {
            Log.d("MPaasScanner", msg);
        }
    }

    private void registerEngines() {
        log("registerAllEngine");
        com.alipay.mobile.mascanengine.d engine = new com.alipay.mobile.mascanengine.a.b();
        // Registers the engine for SCAN_MA with the cached callback from getMaCallback, which
        // posts both proportion and result reports.
        bqcScanner.a(ScanType.SCAN_MA.toBqcScanType(), engine.a(), getMaCallback(ScanType.SCAN_MA));
    }

    private void onScanResult(com.alipay.mobile.mascanengine.e result) {
        // A result that arrives with no view, or after disableScan, stops the service through
        // setFlashlight(true) and is not delivered.
        if (getView() == null || !scanning) {
            setFlashlight(true);
            return;
        }
        // A null result or empty text is ignored and leaves scanning enabled.
        if (result != null && !TextUtils.isEmpty(result.b)) {
            // A false return means the view rejected the text. Scanning pauses and enableScanTask
            // is rescheduled. The task is removed first so that only one re-enable is ever
            // pending.
            if (!getView().handleScanResult(result.b)) {
                disableScan();
                handler.removeCallbacks(enableScanTask);
                handler.postDelayed(enableScanTask, 1000);
            } else {
                // An accepted result leaves scanning off until startScan or onServiceSetup enables
                // it again.
                disableScan();
            }
        }
    }

    /**
     * Only SCAN_MA creates a callback, and it is built once and reused. For any other type the
     * cached field is returned, which is null if SCAN_MA was never requested.
     */
    private MaScanCallback getMaCallback(ScanType scanType) {
        if (scanType == ScanType.SCAN_MA) {
            if (maCallback != null) {
                return maCallback;
            }
            maCallback = new MaScanCallback() {
                @Override
                public void a(final float proportion) {
                    log("The ma proportion is " + proportion);
                    // Proportion reports are posted so ZoomController's frame count and state are
                    // only touched on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            zoomController.onProportion(proportion);
                        }
                    });
                }

                @Override
                public void a(int level) {
                    log("onGetAvgGray " + level);
                }

                @Override
                public void a(final com.alipay.mobile.mascanengine.e result) {
                    log("onResultMa ==" + result);
                    // Posted so onScanResult, which reads the view and the scanning flag, runs on
                    // the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onScanResult(result);
                        }
                    });
                }
            };
        }
        return maCallback;
    }

    private void updatePreviewRect() {
        // The rect is computed once and cached. Later calls only pass the cached rect to
        // bqcScanner again.
        if (previewRect == null) {
            Camera.Size previewSize = null;
            try {
                // Any exception while reading the camera parameters leaves previewSize null, and
                // then nothing is passed to bqcScanner on this call.
                previewSize = bqcScanner.h().getParameters().getPreviewSize();
            } catch (Exception ignored) {

            }
            if (previewSize != null) {
                ScanPresenterListener view = getView();
                if (view != null) {
                    previewRect = view.computePreviewRect(new FrameSize(previewSize.width, previewSize.height));
                }
                // With no view, previewRect is still null here, so null is passed and the rect is
                // computed again on the next call.
                bqcScanner.a(previewRect);
            }
        } else {
            bqcScanner.a(previewRect);
        }
    }

    private void onServiceSetup(long token) {
        log("onServiceSetup");
        // Kept for setFlashlight and releaseCamera.
        serviceToken = token;
        if (getView() != null && getView().getPreviewHolder() != null) {
            // Attached here only if a view with a holder is already set. setListener covers the
            // opposite order.
            bqcScanner.a(getView().getPreviewHolder().textureView);
        }
        cameraController.c();
        // The engine is registered before the scan type is set and scanning is enabled.
        registerEngines();
        bqcScanner.a(scanType.toBqcScanType());
        enableScan();
    }

    /**
     * The TextureView is pushed here and again in onServiceSetup, so it reaches bqcScanner
     * whichever happens first.
     */
    @Override
    public void setListener(ScanPresenterListener listener) {
        super.setListener(listener);
        if (bqcScanner != null && listener != null && listener.getPreviewHolder() != null) {
            bqcScanner.a(getView().getPreviewHolder().textureView);
        }
    }

    /**
     * Joins the two engine callback interfaces, so the single object built in getMaCallback can be
     * passed where the engine expects either one.
     */
    public interface MaScanCallback extends com.alipay.mobile.mascanengine.b, com.alipay.mobile.mascanengine.c {

    }
}
