package com.zenvevel.scan.callback;

import android.graphics.Rect;

import com.zenvevel.scan.frame.FrameSize;
import com.zenvevel.scan.frame.ScanFrame;
import com.zenvevel.scan.frame.TextureHolder;

/**
 * 与扫描管理通讯的接口
 */

public interface ScanPresenterListener {
    /**
     * 回传扫描结果
     * @param data 扫描结果
     */
    boolean handleScanResult(String data);

    /**
     * 结束扫描所做的工作（例如 view上加载对话框）
     */
    void finishScan();

    /**
     * 获取预览view的holder
     */
    TextureHolder getPreviewHolder();

    /**
     * 计算预览矩形
     * @return 预览矩形
     */
    Rect computePreviewRect(FrameSize frameSize);

    /** 计算要扫描的区块
     */
    Rect computeCropRect(ScanFrame scanFrame);

    /**
     * 注册暗光传感器监听机制
     */
    void enableDarkEnvCheck();
}
