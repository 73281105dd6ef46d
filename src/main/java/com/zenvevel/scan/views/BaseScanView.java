/*
 * Base FrameLayout for scan screens: it holds the tip text, crop frame and scan-line views, plus
 * the timeout, animation and dark-environment settings that presenters read through PreviewView.
 * Presenter events are forwarded to a registered ScanEventCallback, and the public scan commands
 * are passed to the subclass's presenter. Subclasses must inflate a layout containing the crop
 * view, scan line and tip view and call bindViews before any animation call, since the animation
 * object is built there.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.scan.R;
import com.zenvevel.scan.callback.ScanEventCallback;
import com.zenvevel.scan.preview.PreviewLifecycle.LifecycleCallback;
import com.zenvevel.scan.preview.PreviewLifecycle.PreviewView;

/**
 * 基本扫描View，负责interactive和预览布局绘制。以及扫描请求分发。
 */

public abstract class BaseScanView extends FrameLayout implements PreviewView {

    /**
     * Optional; every notify method and onScanResult checks it for null first.
     */
    private ScanEventCallback scanCallback;

    protected TextView tipView;
    protected View cropView;
    protected ImageView scanLineView;

    /**
     * Milliseconds read by the presenter each time its countdown starts, so a change applies from
     * the next start.
     */
    protected int scanTimeoutDuration = 30_000;
    /**
     * Applied only when initScanAnimation runs inside bindViews, so setting it after that does not
     * change the animation already built.
     */
    protected int scanAnimationDuration = 3000;
    /**
     * Read through getDarkEvnConfig; when false, enableDarkEnvCheck starts no light sensor.
     */
    protected boolean darkEnvEnabled = true;

    private TranslateAnimation scanAnimation;

    public BaseScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //扫描请求转发
    protected abstract LifecycleCallback getPresenter();

    public void setScanTimeoutDuration(int scanTimeoutDuration) {
        this.scanTimeoutDuration = scanTimeoutDuration;
    }

    public void setScanAnimationDuration(int animationDuration) {
        this.scanAnimationDuration = animationDuration;
    }

    public void setIsNeedOpenFlashlightInDarkEnv(boolean isNeedOpenFlashlightInDarkEnv) {
        this.darkEnvEnabled = isNeedOpenFlashlightInDarkEnv;
    }

    /**
     * Each appearance setter is ignored while its target view is unbound, or when the value is
     * null, empty or not positive.
     */
    public void setTipTextColor(ColorStateList color) {
        if (tipView == null || color == null)
            return;
        tipView.setTextColor(color);
    }

    public void setScanTipText(String text) {
        if (tipView == null || TextUtils.isEmpty(text))
            return;
        tipView.setText(text);
    }

    public void setTipTextSize(int size) {
        if (tipView == null || size <= 0)
            return;
        // The size is taken in raw pixels, not scaled units.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setCropBgDrawable(Drawable drawable) {
        if (cropView == null)
            return;
        cropView.setBackgroundDrawable(drawable);
    }

    public void setScanLineDrawable(Drawable drawable) {
        if (scanLineView == null)
            return;
        scanLineView.setImageDrawable(drawable);
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public int getScanTimeoutDuration() {
        return scanTimeoutDuration;
    }

    /**
     * Clears any running animation first so the line restarts from the top; bindViews must have
     * run, since both scanLineView and scanAnimation are set there.
     */
    @Override
    public void startScanAnimation() {
        scanLineView.clearAnimation();
        scanLineView.startAnimation(scanAnimation);
    }

    @Override
    public void stopScanAnimation() {
        scanAnimation.cancel();
        scanLineView.clearAnimation();
    }

    //注册接口，这里很关键，通过MVP模式分开，然后通过回调功能回传扫描结果/事件
    public void setScanCallback(ScanEventCallback callback) {
        this.scanCallback = callback;
    }

    /**
     * The callback's answer decides whether the presenter stops (true) or restarts its countdown
     * (false); with no callback the result counts as rejected.
     */
    @Override
    public boolean onScanResult(String result) {
        if (scanCallback != null)
            return scanCallback.onScanResult(result);
        return false;
    }

    @Override
    public void notifyCameraReady() {
        if (scanCallback != null)
            scanCallback.notifyCameraReady();
    }

    @Override
    public void notifyScanStarted() {
        if (scanCallback != null)
            scanCallback.notifyScanStarted();
    }

    @Override
    public void notifyScanStopped() {
        if (scanCallback != null)
            scanCallback.notifyScanStopped();
    }

    @Override
    public void notifyScanAborted() {
        if (scanCallback != null)
            scanCallback.notifyScanAborted();
    }

    @Override
    public boolean getDarkEvnConfig() {
        return darkEnvEnabled;
    }

    //转发扫描请求至MVP
    public void startScanning() {
        // For the surface view this restarts only once a surface exists; for the texture view it
        // calls startScan.
        getPresenter().startScanning();
    }

    public void startScan() {
        getPresenter().startScan();
    }

    public void turnOnFlashlight() {
        getPresenter().onFlashlightOn();
    }

    public void pauseScan() {
        getPresenter().pauseScan();
    }

    public void resumeScan() {
        getPresenter().resumeScan();
    }

    public void releaseScan() {
        // The base release path stops the sensor, countdown and controller without releasing the
        // camera.
        getPresenter().release2();
    }

    public void stopScanning() {
        getPresenter().stopScanning();
    }

    /**
     * Moves the line down by (1 - ratio) of its parent's height and repeats from the top forever;
     * a ratio of 0.1 gives a travel of 90% of the parent height.
     */
    protected void initScanAnimation(float cropHeightRatio) {
        scanAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f - cropHeightRatio);
        scanAnimation.setDuration(scanAnimationDuration);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.RESTART);
    }

    protected void bindViews(View container) {
        cropView = container.findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView) container.findViewById(R.id.capture_scan_line);
        // The ratio is scan-line drawable height over crop background height, with a float cast so
        // it is not truncated; both drawables must be set in the layout, and 20 over 400 gives
        // 0.05, for a travel of 0.95.
        initScanAnimation((float) scanLineView.getDrawable().getIntrinsicHeight() / cropView.getBackground().getIntrinsicHeight());
        tipView = (TextView) container.findViewById(R.id.scan_tip_view);
    }

    /**
     * Needs bindViews to have found the tip view.
     */
    public void setScanTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }
}
