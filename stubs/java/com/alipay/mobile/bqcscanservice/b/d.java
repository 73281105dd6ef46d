package com.alipay.mobile.bqcscanservice.b;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.e;

/**
 * Stands in for Alipay mPaaS scan's scan service, under the shortened names the app calls: keeps the
 * registered engine, the scan type and region, and passes each preview frame to the engine while
 * scanning is on; drives the camera's torch and zoom.
 */
public class d {
    private e cameraHandler;
    private BQCScanEngine engine;
    private String engineType;
    private Object engineCallback;
    private String scanType;
    private Rect region;
    private volatile boolean scanEnabled;

    /** Init. */
    public void f() {
        cameraHandler = new e(this);
    }

    public e d() {
        return cameraHandler;
    }

    /** Turns scanning on or off. */
    public void a(boolean enable) {
        scanEnabled = enable;
    }

    /** Torch on or off. */
    public void b(boolean on) {
        Camera camera = h();
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        }
    }

    /** Releases the service. */
    public void g() {
        cameraHandler.d();
        engine = null;
        engineCallback = null;
    }

    /** Zoom, in percent of the camera's maximum. */
    public void a(int percent) {
        Camera camera = h();
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                params.setZoom(params.getMaxZoom() * percent / 100);
                camera.setParameters(params);
            }
        }
    }

    /** Registers the engine for a scan type. */
    public void a(String type, BQCScanEngine scanEngine, Object callback) {
        engineType = type;
        engine = scanEngine;
        engineCallback = callback;
    }

    /** Sets the scan type. */
    public void a(String type) {
        scanType = type;
    }

    /** Sets the scan region (left, top, width, height). */
    public void a(Rect rect) {
        region = rect;
    }

    public Camera h() {
        return cameraHandler.getCamera();
    }

    /** Sets the display. */
    public void a(TextureView view) {
        cameraHandler.setDisplay(view);
    }

    public void onFrame(byte[] data, Camera camera) {
        if (!scanEnabled || engine == null || scanType == null || !scanType.equals(engineType)) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            engine.process(data, size.width, size.height, region, engineCallback);
        }
    }
}
