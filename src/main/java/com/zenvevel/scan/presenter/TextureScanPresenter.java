/*
 * Presenter for the TextureView preview: it builds the type-1 controller and supplies it the
 * texture view and the preview rectangle computed by the view.
 */
package com.zenvevel.scan.presenter;

import android.graphics.Rect;

import com.zenvevel.scan.preview.PreviewContract.TextureCallback;
import com.zenvevel.scan.preview.PreviewContract.TexturePreview;
import com.zenvevel.scan.preview.PreviewLifecycle.PreviewView;
import com.zenvevel.scan.frame.FrameSize;
import com.zenvevel.scan.frame.TextureHolder;

/**
 * ma扫描管理presenter
 */

public class TextureScanPresenter extends BaseScanPresenter implements TextureCallback {

    private TexturePreview view;

    /**
     * The view is assigned before initController, which reads the host context through
     * getScanView.
     */
    public TextureScanPresenter(TexturePreview view) {
        this.view = view;
        //ma扫描
        initController(1);
    }

    //重新开始扫描
    @Override
    public void startScanning() {
        startScan();
    }

    @Override
    public PreviewView getScanView() {
        return view;
    }

    /**
     * A new holder is built on each call, wrapping the view's current TextureView.
     */
    @Override
    public TextureHolder getPreviewHolder() {
        TextureHolder holder = new TextureHolder();
        holder.textureView = view.getTextureView();
        return holder;
    }

    /**
     * The returned rect comes from the view's crop-frame mapping for the given camera frame size.
     */
    @Override
    public Rect computePreviewRect(FrameSize frameSize) {
        return view.getFramingRect(frameSize);
    }
}
