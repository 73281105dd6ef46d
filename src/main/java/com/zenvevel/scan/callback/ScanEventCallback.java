package com.zenvevel.scan.callback;

/**
 * 扫描事件的回调
 */

public interface ScanEventCallback {
    //扫描成功时候的回调
    boolean onScanResult(String data);
    //相机扫描超时回调
    void notifyScanAborted();
    //扫描暂停或进入暗光环境时回调
    void notifyScanStarted();
    //恢复扫描时回调
    void notifyScanStopped();
    //扫描结束时回调
    void notifyCameraReady();
}
