/*
 * Holds the presenter listener for its subclasses and supplies no-op defaults for startPreview and
 * stopScan, so subclasses override only what they need. releaseCamera clears the listener, so
 * getView returns null after it unless a subclass skips the super call.
 */
package com.zenvevel.scan.preview2;

import android.view.SurfaceHolder;

import com.zenvevel.scan.callback.ScanPresenterListener;
import com.zenvevel.scan.control.ScanController;

/**
 * superclass of all scanners
 */
public abstract class BaseScanner implements ScanController {

    private ScanPresenterListener view;

    @Override
    public void setListener(ScanPresenterListener listener) {
        view = listener;
    }

    protected ScanPresenterListener getView() {
        return view;
    }

    @Override
    public void releaseCamera() {
        view = null;
    }

    @Override
    public void startPreview(SurfaceHolder holder) {

    }

    @Override
    public void stopScan() {

    }
}
