/*
 * Declares the camera operations a presenter drives: preview, scan start and stop, pause and
 * resume, flashlight, camera release, and the listener that receives results and crop requests.
 */
package com.zenvevel.scan.control;

import android.view.SurfaceHolder;

import com.zenvevel.scan.callback.ScanPresenterListener;

/**
 * 二维码扫描控制器 提供and封装二维码的扫描上述接口
 */

public interface ScanController {

    /**
     * Takes the holder of the surface to draw the preview on; the surface presenter calls it each
     * time a surface is ready.
     */
    public void startPreview(SurfaceHolder surfaceHolder);

    /**
     * 开始扫描
     */
    void startScan();

    /**
     * 停止扫描
     */
    void stopScan();

    /**
     * 释放扫描资源
     */
    void releaseCamera();

    /**
     * 暂停扫描
     */
    void pauseScan();

    /**
     * 恢复扫描
     */
    void resumeScan();

    /**
     * 开关闪光灯
     */
    void setFlashlight(boolean isOpen);

    /**
     * 设置扫描是否有结果回调
     */
    void setListener(ScanPresenterListener listener);
}
