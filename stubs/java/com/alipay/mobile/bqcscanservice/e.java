package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.b.d;

import java.io.IOException;

/**
 * Stands in for Alipay mPaaS scan's camera handler, under the shortened names the app calls: opens the
 * device camera, runs its preview on the TextureView and hands every preview frame to the scan service.
 */
public class e implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    private static long lastToken;

    private final d service;
    private a_2 callback;
    private Camera camera;
    private TextureView display;
    private boolean previewing;
    private boolean frameShown;

    public e(d service) {
        this.service = service;
    }

    /** Init: keeps the callback that hears of the service's events. */
    public void a(Context context, a_2 callback) {
        this.callback = callback;
    }

    /** Opens the camera. */
    public void b() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException ex) {
            camera = null;
        }
        if (camera == null) {
            if (callback != null) {
                callback.a(new BQCScanError(BQCScanError.CAMERA_OPEN_FAILED, "camera open failed"));
            }
            return;
        }
        if (callback != null) {
            callback.b();
            callback.a(++lastToken);
        }
    }

    /** Starts the preview on the display, once the camera is open. */
    public void c() {
        if (camera == null || previewing) {
            return;
        }
        if (display != null) {
            if (display.isAvailable()) {
                try {
                    camera.setPreviewTexture(display.getSurfaceTexture());
                } catch (IOException ignored) {
                }
            } else {
                display.setSurfaceTextureListener(this);
            }
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
        previewing = true;
        frameShown = false;
    }

    /** Closes the camera. */
    public void d() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /** Releases the service identified by the token. */
    public void a(long token) {
        d();
        callback = null;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setDisplay(TextureView view) {
        display = view;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera theCamera) {
        if (!frameShown) {
            frameShown = true;
            if (callback != null) {
                callback.c();
            }
        }
        service.onFrame(data, theCamera);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
            } catch (IOException ignored) {
            }
        }
        if (callback != null) {
            callback.a();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
