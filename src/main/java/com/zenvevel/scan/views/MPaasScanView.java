/*
 * TextureView scan view: it inflates its layout, binds the shared views and owns a
 * TextureScanPresenter. It also converts the on-screen crop frame into a square crop rectangle in
 * camera image coordinates, which the presenter passes to the controller.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import com.zenvevel.scan.R;
import com.zenvevel.scan.preview.PreviewContract.TexturePreview;
import com.zenvevel.scan.preview.PreviewLifecycle.LifecycleCallback;
import com.zenvevel.scan.frame.FrameSize;
import com.zenvevel.scan.presenter.TextureScanPresenter;

/**
 * ma扫描View，完成扫描布局绘制
 */

public class MPaasScanView extends BaseScanView implements TexturePreview {

    private TextureScanPresenter presenter;
    private TextureView textureView;

    /**
     * Inflation and view binding run inside initPresenter before the presenter is built, so the
     * texture view and crop view already exist when the presenter starts.
     */
    public MPaasScanView(Context context, AttributeSet attrs, TypedArray typedArray) {
        super(context, attrs);
        initPresenter();
    }

    private void initPresenter() {
        inflateLayout();
        presenter = new TextureScanPresenter(this);
    }

    //渲染布局
    private void inflateLayout() {
        View scanHostView = LayoutInflater.from(getContext()).inflate(R.layout.mpaas_scan_layout, this);
        textureView = (TextureView) scanHostView.findViewById(R.id.mpass_surface);
        bindViews(scanHostView);
    }

    @Override
    public void releaseScan() {
        super.releaseScan();
    }

    @Override
    protected LifecycleCallback getPresenter() {
        return presenter;
    }

    @Override
    public Rect getFramingRect(FrameSize frameSize) {
        return computeScaledRect(frameSize.width, frameSize.height);
    }

    /**
     * Screen top and bottom map to image left and right, and screen left and right map to image
     * top and bottom, so the two axes are swapped during the conversion.
     */
    private Rect computeScaledRect(int imageWidth, int imageHeight) {
        int[] location = new int[2];
        //获取裁剪框在屏幕中的坐标
        cropView.getLocationOnScreen(location);
        //截图框的左上角的屏幕坐标left top
        int cropLeft = location[0];
        int cropTop = location[1];
        int cropRight = location[0] + cropView.getWidth();
        int cropBottom = location[1] + cropView.getHeight();
        //截图框四个坐标
        Rect screenCropRect = new Rect(cropLeft, cropTop, cropRight, cropBottom);
        //相机预览大小和TextureView大小比例
        double scaleWidth = (double) imageHeight / textureView.getWidth();
        double scaleHeight = (double) imageWidth / textureView.getHeight();
        // The crop box grows by 5% of its size on each side before scaling.
        int widthspace = (int) (cropView.getWidth() * 0.05d);
        int heightspace = (int) (cropView.getHeight() * 0.05d);
        //texture上的裁剪框的位置，左上角和右上角坐标
        int textLeft = (int) ((screenCropRect.top - heightspace) * scaleHeight);
        int textTop = (int) ((screenCropRect.left - widthspace) * scaleWidth);
        int textRight = (int) ((screenCropRect.bottom + heightspace) * scaleHeight);
        int textBottom = (int) ((screenCropRect.right + widthspace) * scaleWidth);
        Rect textModelRect = new Rect(textLeft, textTop, textRight, textBottom);
        //camera上的裁剪框位置不能超过camera的范围
        int scanLeft = textModelRect.left < 0 ? 0 : textModelRect.left;
        int scanTop = textModelRect.top < 0 ? 0 : textModelRect.top;
        int scanRight = textModelRect.width() <= imageWidth ? textModelRect.width() : imageWidth;
        int scanBottom = textModelRect.height() <= imageHeight ? textModelRect.height() : imageHeight;
        Rect scanRect = new Rect(scanLeft, scanTop, scanRight, scanBottom);
        //将裁剪框的坐标都取整到4的倍数
        scanRect.left = scanRect.left / 4 * 4;
        scanRect.top = scanRect.top / 4 * 4;
        scanRect.right = scanRect.right / 4 * 4;
        scanRect.bottom = scanRect.bottom / 4 * 4;
        //裁剪一个正方形的截图扫描
        Rect rect;
        // The side is the larger of the two sizes, and the offset is half their difference floored
        // to a multiple of 4, pulling back the shorter axis's start; sizes 660 and 620 give length
        // 660 and offset 20. The returned right and bottom are that side length, not edge
        // coordinates.
        int length = Math.max(scanRect.right, scanRect.bottom);
        int offset = Math.abs(scanRect.right - scanRect.bottom) / 8 * 4;//offset是4的倍数
        if (scanRect.right > scanRect.bottom) {
            rect = new Rect(scanRect.left, scanRect.top - offset, length, length);
        } else {
            rect = new Rect(scanRect.left - offset, scanRect.top, length, length);
        }
        return rect;
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

}
