/*
 * Pairs a TextureView scan view with its presenter. Beyond the shared lifecycle, the view adds
 * only its texture view and a framing rect for a given frame size.
 */
package com.zenvevel.scan.preview;

import android.graphics.Rect;
import android.view.TextureView;

import com.zenvevel.scan.frame.FrameSize;

/**
 * The MA scan view (TextureView) and its presenter.
 */
public interface PreviewContract {

    interface TextureCallback extends PreviewLifecycle.LifecycleCallback {
    }

    interface TexturePreview extends PreviewLifecycle.PreviewView {
        TextureView getTextureView();

        Rect getFramingRect(FrameSize frameSize);
    }
}
