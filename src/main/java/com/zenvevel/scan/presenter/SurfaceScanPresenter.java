/*
 * Presenter for the SurfaceView preview: it builds the type-0 controller and starts the preview
 * only after a surface exists, which surfaceReady tracks between attachSurface and release.
 */
package com.zenvevel.scan.presenter;

import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvevel.scan.preview.PreviewLifecycle.PreviewView;
import com.zenvevel.scan.preview.SurfaceContract.SurfaceCallback;
import com.zenvevel.scan.preview.SurfaceContract.SurfacePreview;
import com.zenvevel.scan.frame.ScanFrame;
import com.zenvevel.scan.utils.DebugConfig;

/**
 * 使用ZXing扫描presenter
 */

public class SurfaceScanPresenter extends BaseScanPresenter implements SurfaceCallback {

        private SurfacePreview view;
        private boolean surfaceReady;//判断surface是否已创建，可以开始扫描

        /**
         * The view is assigned before initController, because that call reads the host context
         * through getScanView.
         */
        public SurfaceScanPresenter(SurfacePreview view){
            this.view = view;
            //ZXing扫描
            initController(0);
        }

    @Override
    public PreviewView getScanView() {
        return view;
    }

    /**
     * Called when the surface is destroyed; clearing the flag makes the next attachSurface restart
     * the preview.
     */
    @Override
    public void release() {
        surfaceReady = false;
    }

    /**
     * Restarts only on the first attach after creation or release; a repeated call while ready
     * just keeps the flag set.
     */
    @Override
    public void attachSurface(SurfaceHolder holder) {
        logDebug("onSurfaceCreated mIsHasSurface ==" + surfaceReady);
        if (!surfaceReady) {
            view.startScanAnimation();
            restartWithSurface(holder);
        }
        surfaceReady = true;
    }

    /**
     * Has no effect until a surface is attached; after that it restarts using the holder taken
     * from the view.
     */
    @Override
    public void startScanning() {
        logDebug("start scan mIsHasSurface==" + surfaceReady);
        if (surfaceReady) {
            view.startScanAnimation();
            restartWithSurface(view.getSurfaceHolder());
        }
    }

    /**
     * Delegates to the view, which returns null for a null frame.
     */
    @Override
    public Rect computeCropRect(ScanFrame frame) {
        return view.getFramingRect(frame);
    }

    private void logDebug(String msg) {
        if (DebugConfig.isEnabled())
            Log.d("ZxingScanner", msg);
    }
}
