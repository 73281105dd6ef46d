/*
 * SurfaceView scan view: it inflates its layout, registers itself as the surface callback, and
 * forwards surface creation and destruction to a SurfaceScanPresenter, which starts the preview
 * only while a surface exists. It also maps the on-screen crop frame into preview-frame
 * coordinates, padding every side by one equal margin.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvevel.scan.R;
import com.zenvevel.scan.preview.PreviewLifecycle.LifecycleCallback;
import com.zenvevel.scan.preview.SurfaceContract;
import com.zenvevel.scan.frame.ScanFrame;
import com.zenvevel.scan.presenter.SurfaceScanPresenter;

public class ZXingScanView extends BaseScanView implements SurfaceHolder.Callback, SurfaceContract.SurfacePreview {

    private SurfaceView surfaceView;
    private SurfaceContract.SurfaceCallback presenter;

    public ZXingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    /**
     * Inflation, view binding and surface-callback registration all run before the presenter is
     * built.
     */
    private void initPresenter() {
        inflateLayout();
        presenter = new SurfaceScanPresenter(this);
    }

    private void inflateLayout() {
        View scanHostView = LayoutInflater.from(getContext()).inflate(R.layout.scan_qrcode_layout, this);
        surfaceView = (SurfaceView) scanHostView.findViewById(R.id.capture_preview);
        bindViews(scanHostView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    /**
     * Unregisters the surface callback first so later surface events stop reaching the presenter,
     * then releases through the base class.
     */
    @Override
    public void releaseScan() {
        surfaceView.getHolder().removeCallback(this);
        super.releaseScan();
    }

    @Override
    protected LifecycleCallback getPresenter() {
        return presenter;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        presenter.attachSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Clears the presenter's surface flag so the next surfaceCreated restarts the preview.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        presenter.release();
    }

    /**
     * A null frame yields null; the frame's layout params width is raised in place to at least
     * frame.width, changing the caller's object.
     */
    @Override
    public Rect getFramingRect(ScanFrame frame) {
        if (frame == null)
            return null;

        if (frame.layoutParams.width < frame.width) {
            frame.layoutParams.width = frame.width;
        }

        return computeScaledRect(frame.width, frame.height);
    }

    /**
     * Scales the crop position and size from surface pixels to frame pixels on each axis, then
     * pads by the smallest of the four gaps to the frame edges, capped at 40dp in pixels. For a
     * 1080x1920 frame on a 540x960 surface with a 300x300 crop at (120,300): x is 240, y is 600
     * and the size is 600x600; the gaps are 240, 240, 600 and 720, so the smallest is 240; at
     * density 3 the cap of 120 wins, giving (120,480)-(960,1320).
     */
    private Rect computeScaledRect(int actualWidth, int actualHeight) {
        //相对于surface的x,y坐标
        int[] ltLocation = new int[2];
        int[] relativeLocation = new int[2];
        //裁剪框在窗口中的位置
        cropView.getLocationInWindow(ltLocation);
        //surface在窗口中的位置
        surfaceView.getLocationInWindow(relativeLocation);
        //相对surface的起始上左x坐标
        int left = ltLocation[0] - relativeLocation[0];
        //相对surface的起始上左y坐标
        int top = ltLocation[1] - relativeLocation[1];
        //裁剪框的实际宽和高
        int actualFrameWidth = cropView.getWidth();
        int actualFrameHeight = cropView.getHeight();
        //surface宽和高
        int actualSurfaceWidth = surfaceView.getWidth();
        int actualSurfaceHeight = surfaceView.getHeight();

        // Each product is taken before the division, so each value loses at most one integer
        // floor.
        int x = left * actualWidth / actualSurfaceWidth;
        int y = top * actualHeight / actualSurfaceHeight;

        int frameWidth = actualFrameWidth * actualWidth / actualSurfaceWidth;
        int frameHeight = actualFrameHeight * actualHeight / actualSurfaceHeight;

        int leftpadding = x;
        int rightpadding = actualWidth - x - frameWidth;
        int toppadding = y;
        int bottompadding = actualHeight - y - frameHeight;

        // If the crop extends past a frame edge, that gap is negative and the negative offset
        // shrinks the box instead of growing it.
        int offset = Math.min(leftpadding, toppadding);
        offset = Math.min(offset, rightpadding);
        offset = Math.min(offset, bottompadding);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        offset = Math.min(offset, margin);
        int left2 = x - offset;
        int top2 = y - offset;
        int right2 = frameWidth + x + offset;
        int bottom2 = y + frameHeight + offset;

        return new Rect(left2, top2, right2, bottom2);
    }
}
