/*
 * Pairs a SurfaceView scan view with its presenter. Beyond the shared lifecycle, the presenter
 * receives the surface holder and has release, and the view gives a framing rect for a ScanFrame.
 */
package com.zenvevel.scan.preview;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.zenvevel.scan.frame.ScanFrame;

/**
 * The ZXing scan view (SurfaceView) and its presenter.
 */
public interface SurfaceContract {

    interface SurfaceCallback extends PreviewLifecycle.LifecycleCallback {
        void attachSurface(SurfaceHolder holder);

        void release();
    }

    interface SurfacePreview extends PreviewLifecycle.PreviewView {
        SurfaceHolder getSurfaceHolder();

        Rect getFramingRect(ScanFrame frame);
    }
}
