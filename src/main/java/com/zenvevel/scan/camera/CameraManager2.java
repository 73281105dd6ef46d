/*
 * Owns a single Camera behind synchronized methods. The expected order is open, configureCamera,
 * setPreviewDisplay and startPreview, then repeated requestPreviewFrame calls, and finally
 * stopPreview and close. configureCamera hands sizing to CameraConfigManager and returns a
 * portrait preview size that fills the screen. Flash and preview failures are caught and only
 * logged.
 */
package com.zenvevel.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvevel.scan.utils.DebugConfig;

import java.io.IOException;

public class CameraManager2 {
	
	private static final String TAG = CameraManager2.class.getSimpleName();
	
	private Camera camera;
	private boolean previewing;
	private CameraConfigManager configManager;
	private AutoFocusManager autoFocusManager;
	private Context context;
	private int cameraId = -1;
	private boolean configured;
	
	public CameraManager2(Context context) {
		this.context = context;
		configManager = new CameraConfigManager(context);
	}
	
	/**
	 * Needs an opened camera. The screen and preview-size choice is made only on the first call;
	 * later calls reapply the stored size.
	 */
	public synchronized Point configureCamera(SurfaceHolder holder) throws IOException {
		if(!configured) {
			configured = true;
			configManager.initFromCameraParameters(camera, holder);
		}
		// Set camera settings if we have them
		Camera.Parameters theOldParams = camera.getParameters();
		// The flattened parameters are saved so they can be restored if applying the new settings
		// throws. After a restore, one more attempt is made, and a second failure is only logged.
		String oldParams = theOldParams == null ? null : theOldParams.flatten();
		try {
		    configManager.setDesiredCameraParameters(camera, false);
		} catch (RuntimeException re) {
			if(oldParams!=null) {
				Camera.Parameters camParams = camera.getParameters();
				camParams.unflatten(oldParams);
				try {
					camera.setParameters(camParams);
					configManager.setDesiredCameraParameters(camera, true);
				} catch (RuntimeException re2) {
					log("openDriverPreview error");
				}
			}
		}
		Point cameraResolution = configManager.getCameraResolution();
		Point screenResolution = configManager.getScreenResolution();
		int previewWidth, previewHeight;
		// Cross-multiplication compares aspect ratios without division. With camera 1280x720 and
		// screen 1920x1200: 1536000 > 1382400, so the width becomes 1920*720/1280 = 1080, the
		// height 1920, and the result is 1080x1920.
		if (cameraResolution.x * screenResolution.y > screenResolution.x * cameraResolution.y) {
			// More landscape
			previewWidth = screenResolution.x * cameraResolution.y / cameraResolution.x;
			previewHeight = screenResolution.x;
		} else {
			// More portrait
			previewWidth = screenResolution.y;
			previewHeight = screenResolution.y * cameraResolution.x / cameraResolution.y;
		}
		return new Point(previewWidth, previewHeight);
	}
	
	/**
	 * An already open camera is reused. A null result from EmojiUtils becomes an IOException.
	 */
	public synchronized void open() throws IOException {
		if(camera==null) {
			Camera newCamera = null;
			if(cameraId>=0) {
				newCamera = EmojiUtils.openCamera(cameraId);
			}else {
				newCamera = EmojiUtils.openCamera();
			}
		    if(newCamera!=null) {
		    	camera = newCamera;
		    }else {
		    	throw new IOException();
		    }
		}
		
		// Writing the parameters back checks that the camera is usable. On failure the camera is
		// released and an IOException is raised.
		try {
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);
		}catch(Exception e) {
			close();
			throw new IOException("meizu compat~ permission not work!!");
		}
	}
	
	public synchronized boolean isOpen() {
		return camera != null;
	}
	
	public synchronized void close() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * The previewing flag makes repeated calls no-ops. A new AutoFocusManager is created on each
	 * real start.
	 */
	public synchronized void startPreview(){
		try{
			Camera theCamera = camera;
			if (theCamera != null && !previewing) {
				theCamera.startPreview();
				previewing = true;
				autoFocusManager = new AutoFocusManager(context, camera);
			}
		}catch(Exception e) {
			log("preview error!");
		}
	}
	
	public synchronized void turnOnFlash() {
		try {
			if(camera != null) {
				Camera.Parameters params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
			}
		}catch(Exception e) {
			log("flash operator error!");
		}
	}
	
	public synchronized void turnOffFlash() {
		try{
			if(camera != null) {
				Camera.Parameters params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			}
		}catch(Exception e) {
			log("closeFlashForCapture");
		}
	}
	
	/**
	 * The AutoFocusManager is stopped before the preview.
	 */
	public synchronized void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}
	
	/**
	 * Requests a single preview frame, delivered to the given callback.
	 *
	 * @param callback The callback receiving the frame.
	 */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		Camera theCamera = camera;
		// The callback is one-shot, so each frame needs a new request; requests are ignored while
		// not previewing.
		if (theCamera != null && previewing) {
			theCamera.setOneShotPreviewCallback(callback);
		}
	}
	
	public synchronized Point getCameraResolution() {
		return configManager.getCameraResolution();
	}
	
	/**
	 * Returns null when the camera is closed or reading its parameters throws.
	 */
	public synchronized Camera.Size getPreviewSize() {
		if(camera!=null) {
			try {
				Camera.Parameters camParams = camera.getParameters();
				return camParams.getPreviewSize();
			}catch(Exception e) {}
		}
		return null;
	}
	
	public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		 if(camera!=null)
		 camera.setPreviewDisplay(holder);
	}
	
	/**
	 * Writes only when DebugConfig.isEnabled() returns true.
	 */
	private void log(String log) {
		if(DebugConfig.isEnabled()){
			Log.d("ZxingScanner", log);
		}
	}
}
