/*
 * Maps an integer scan type to a ScanController implementation, each built with the context given
 * at construction.
 */
package com.zenvevel.scan.control;

import android.content.Context;

import com.zenvevel.scan.preview.ma.MaPreviewScanner;
import com.zenvevel.scan.preview.zxing.ZxingPreviewScanner;

public class ScanControllerFactory {

    private Context context;

    public ScanControllerFactory(Context context) {
        this.context = context;
    }

    /**
     * Type 1 yields MaPreviewScanner; every other value, including the 0 the surface presenter
     * passes, falls back to ZxingPreviewScanner, so an unknown type never fails.
     */
    public ScanController createController(int type) {
        ScanController scanController;
        switch (type) {
            case 1:    //ma扫描
                scanController = createCameraController();
                break;
            default:
                scanController = createDefaultController();
                break;
        }
        return scanController;
    }

    private ScanController createCameraController() {
        return new MaPreviewScanner(context);
    }

    private ScanController createDefaultController() {
        return new ZxingPreviewScanner(context);
    }

}
