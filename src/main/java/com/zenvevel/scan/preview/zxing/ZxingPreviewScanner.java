/*
 * Drives a ZXing decode loop over camera preview frames. Opening the camera, decoding frames and
 * closing the camera all run in order on one background executor, while MainHandler brings
 * open-preview and decode-result messages back to the main thread. Each cycle requests one preview
 * frame and decodes it in a DecodeTask. The Result is then posted as message 1, and onDecodeResult
 * either stops the preview or requests the next frame. The decoding flag decides whether results
 * that arrive after a stop are used.
 */
package com.zenvevel.scan.preview.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.zenvevel.scan.callback.ScanPresenterListener;
import com.zenvevel.scan.camera.CameraManager2;
import com.zenvevel.scan.decode.BarcodeScanner;
import com.zenvevel.scan.frame.ScanFrame;
import com.zenvevel.scan.preview2.BaseScanner;
import com.zenvevel.scan.utils.DebugConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * scanner adapter for bar code
 * <p>
 */
public class ZxingPreviewScanner extends BaseScanner {

    /**
     * Single thread, so opening, decoding and closing never overlap and run in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private CameraManager2 cameraManager;
    /**
     * Set by startPreviewAndDecode and cleared by setFlashlight and releaseCamera. onDecodeResult
     * drops results while it is false.
     */
    private boolean decoding;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    /**
     * True once preview parameters have been built. startScan then restarts decoding without
     * reopening the camera.
     */
    private boolean previewing;
    /**
     * Computed on the first openPreview that builds preview parameters, then reused for every
     * later frame, even after the preview is reopened.
     */
    private Rect decodeRect;
    private PreviewFrameCallback previewCallback;

    public ZxingPreviewScanner(Context appContext) {
        cameraManager = new CameraManager2(appContext);
        previewCallback = new PreviewFrameCallback(this);
        handler = new MainHandler(this);
    }

    @Override
    public void startPreview(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (isCameraReady()) {
            openPreview();
        } else {
            // The camera is opened off the main thread. Message 0 is sent whether or not opening
            // succeeded, so openPreview then runs on the main thread either way.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    private void openPreview() {
        try {
            cameraManager.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            // A failed setPreviewDisplay is only logged, and the preview parameters are still
            // built.
            log("setPreviewDisplay error");
        }
        // With no view set, nothing is started and no error is reported.
        ScanPresenterListener view = getView();
        if (view != null) {
            ScanFrame frame = null;
            try {
                // A null frame (from an IOException while configuring) or any exception, including
                // the IllegalStateException for a null holder, leaves previewing false and
                // finishes the scan.
                frame = createPreviewParams(surfaceHolder);
                previewing = frame != null;
            } catch (Exception e) {
                previewing = false;
                log("getPreviewParams error");
            }
            if (previewing) {
                if (decodeRect == null) {
                    decodeRect = view.computeCropRect(frame);
                }
                view.enableDarkEnvCheck();
                startPreviewAndDecode();
            } else {
                notifyPreviewError();
            }
        }
    }

    private void notifyPreviewError() {
        ScanPresenterListener view = getView();
        if (view != null) {
            view.finishScan();
        }
    }

    private void startPreviewAndDecode() {
        log("startPreviewAndDecode");
        decoding = true;
        cameraManager.startPreview();
        // Starts the request, decode and result cycle. Every later frame is requested only from
        // onDecodeResult.
        requestPreviewFrame();
    }

    @Override
    public void startScan() {
        log("reScan");
        // If there is neither a preview nor a holder, startPreview was never called, and nothing
        // happens.
        if (previewing) {
            startPreviewAndDecode();
        } else if (surfaceHolder != null) {
            startPreview(surfaceHolder);
        }
    }

    @Override
    public void setFlashlight(boolean reopen) {
        log("stopScan");
        // Drops a pending open-preview message and any queued decode results. Clearing decoding
        // also drops any result posted after this point.
        handler.removeCallbacksAndMessages(null);
        decoding = false;
        stopPreview();
        // previewing stays true, so a later startScan restarts through startPreviewAndDecode.
        // reopen only adds a turnOffFlash call.
        if (reopen) {
            resumeScan();
        }
    }

    @Override
    public void pauseScan() {
        // Only switches the flash on; preview and decoding continue.
        cameraManager.turnOnFlash();
    }

    @Override
    public void resumeScan() {
        cameraManager.turnOffFlash();
    }

    @Override
    public void releaseCamera() {
        super.releaseCamera();
        decoding = false;
        // autoFocus closes the camera on the executor, after any decode task already queued, and
        // only if the camera is open at this moment.
        autoFocus();
        handler.removeCallbacksAndMessages(null);
    }

    private void autoFocus() {
        if (isCameraReady()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cameraManager.close();
                }
            });
        }
    }

    private boolean isCameraReady() {
        return cameraManager.isOpen();
    }

    private boolean openCamera() {
        boolean success = true;
        try {
            cameraManager.open();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    private ScanFrame createPreviewParams(SurfaceHolder holder) {
        ScanFrame params = null;
        if (holder == null) {
            // Thrown outside the try, so it is not caught here; openPreview catches it.
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            Point viewfinderSize = cameraManager.configureCamera(holder);
            FrameLayout.LayoutParams viewfinderParams = new FrameLayout.LayoutParams(viewfinderSize.x, viewfinderSize.y, Gravity.CENTER);
            Point mCandidatePreviewSize = cameraManager.getCameraResolution();
            // The resolution is passed y first. A resolution point of (1920, 1080) gives
            // ScanFrame(params, 1080, 1920).
            params = new ScanFrame(viewfinderParams, mCandidatePreviewSize.y, mCandidatePreviewSize.x);
        } catch (IOException e) {
            log("openDriverPreview error");
        }
        return params;
    }

    /**
     * Called from PreviewFrameCallback for each delivered frame. If there is no view or no preview
     * size, the frame is dropped and no new one is requested, which ends the cycle until
     * startScan.
     */
    private void decodeFrame(byte[] data) {
        if (getView() != null) {
            Camera.Size previewSize = cameraManager.getPreviewSize();
            if (previewSize != null) {
                int width = previewSize.width;
                int height = previewSize.height;
                BarcodeScanner.FrameData frame = new BarcodeScanner.FrameData(data, width, height, decodeRect);
                // Decoding is queued on the executor, so the preview callback returns at once.
                executor.execute(new DecodeTask(frame));
            }
        }
    }

    private void stopPreview() {
        log("stopPreview");
        cameraManager.stopPreview();
    }

    private void onDecodeResult(Result result) {
        if (!decoding) {
            return;
        }

        ScanPresenterListener view = getView();
        // Non-empty text with no view, or text the view accepts, stops the preview. Rejected text,
        // null results and empty results request the next frame.
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            if (view == null) {
                stopPreview();
            } else if (view.handleScanResult(result.getText())) {
                stopPreview();
            } else {
                requestPreviewFrame();
            }
        } else {
            requestPreviewFrame();
        }
    }

    private void requestPreviewFrame() {
        cameraManager.requestPreviewFrame(previewCallback);
    }

    private void log(String msg) {
        if (DebugConfig.isEnabled()) {
            Log.d("ZXingScanner", msg);
        }
    }

    private static class PreviewFrameCallback implements Camera.PreviewCallback {

        /**
         * Weak, so the callback held for the camera does not keep the scanner reachable once it is
         * dropped.
         */
        private WeakReference<ZxingPreviewScanner> owner;

        public PreviewFrameCallback(ZxingPreviewScanner owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (owner != null && owner.get() != null) {
                owner.get().decodeFrame(data);
            }
        }
    }

    private static class MainHandler extends Handler {

        private WeakReference<ZxingPreviewScanner> owner;

        public MainHandler(ZxingPreviewScanner owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner != null && owner.get() != null) {
                switch (msg.what) {
                    case 0:
                        owner.get().openPreview();
                        break;
                    case 1:
                        // Message 1 carries the Result from DecodeTask, which may be null.
                        Result result = (Result) msg.obj;
                        owner.get().onDecodeResult(result);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Non-static, so it can post through the outer scanner's handler.
     */
    private class DecodeTask implements Runnable {

        private BarcodeScanner.FrameData frame;

        public DecodeTask(BarcodeScanner.FrameData frame) {
            this.frame = frame;
        }

        @Override
        public void run() {
            if (frame != null) {
                Result result = BarcodeScanner.getInstance().decode(frame);
                // A null result is still posted, so onDecodeResult can request the next frame.
                Message message = handler.obtainMessage(1);
                message.obj = result;
                handler.sendMessage(message);
            }
        }
    }
}
