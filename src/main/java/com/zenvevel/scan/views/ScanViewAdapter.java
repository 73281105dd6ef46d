/*
 * FrameLayout that reads its styled attributes once at construction and, on request, builds the
 * scan view for a type and adds it as a child.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvevel.scan.R;

public class ScanViewAdapter extends FrameLayout {

    /**
     * Styled attributes obtained at construction and handed to MPaasScanView.
     */
    private TypedArray typedArray;
    private Context context;
    private AttributeSet attrs;

    public ScanViewAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanViewAdapter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.OfoScanViewAttr);
    }

    /**
     * Type 1 builds MPaasScanView; any other value builds ZXingScanView, which selects the ZXing
     * controller in turn. Each call adds another child, so two calls leave two scan views in this
     * layout.
     */
    public BaseScanView createScanView(int scanType) {
        BaseScanView scanView;
        switch (scanType) {
            case 1:    //ma扫描
                scanView = new MPaasScanView(context, attrs, typedArray);
                break;
            default:
                scanView = new ZXingScanView(context, attrs);
                break;
        }
        addView(scanView);
        return scanView;
    }

}
