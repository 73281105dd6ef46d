/*
 * Chooses and applies the camera preview size for a portrait scanner. initFromCameraParameters
 * must run first: it stores the surface size with width and height swapped and picks a preview
 * size from it. setDesiredCameraParameters then reads that stored size, applies zoom and preview
 * size, takes whatever size the camera actually accepted, and rotates the display 90 degrees.
 */
package com.zenvevel.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraConfigManager {
	private Point screenResolution;
	private Point cameraResolution;
	
	public CameraConfigManager(Context context) {
	}
	
	public void initFromCameraParameters(Camera camera, SurfaceHolder surfaceHolder) {
        if (camera == null) {
        	return;
        }
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null) {
			return;
		}
		// A 1080x1920 portrait surface becomes a screen resolution of 1920x1080, so it can be
		// compared with preview sizes, which the search also normalises to width >= height.
		Point theScreenResolution = new Point(surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
		Point newScreenResolution = new Point();
		newScreenResolution.x = theScreenResolution.y;
		newScreenResolution.y = theScreenResolution.x;
		screenResolution = newScreenResolution;
		cameraResolution = findBestPreviewSizeValue(parameters, screenResolution);
	}
	
	public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
	    Camera.Parameters parameters = camera.getParameters();
	    if (parameters == null) {
	    	return;
	    }
		if (parameters.isZoomSupported()) {
		    int maxZoom = parameters.getMaxZoom();
		    // Integer division picks one tenth of the maximum zoom: a maximum of 30 gives 3, and a
		    // maximum below 10 gives 0.
		    parameters.setZoom(maxZoom/10);
		}
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
	    // The camera may keep a different size than requested. The stored Point is updated in
	    // place so that later readers see the real preview size.
	    Camera.Parameters afterParameters = camera.getParameters();
	    Camera.Size afterSize = afterParameters.getPreviewSize();
	    if (afterSize != null && (cameraResolution.x != afterSize.width
	        || cameraResolution.y != afterSize.height)) {
	      cameraResolution.x = afterSize.width;
	      cameraResolution.y = afterSize.height;
	    }
		camera.setDisplayOrientation(90);
	}
	
	public Point getCameraResolution() {
		return cameraResolution;
	}
	
	public Point getScreenResolution() {
		return screenResolution;
	}
	
	/**
	 * Picks the largest supported preview size that is big enough and close to the
	 * screen's aspect ratio, preferring an exact match with the screen resolution.
	 *
	 * @param parameters Camera settings to find from
	 * @param screenResolution Screen resolution to match
	 * @return suggested {@link Camera} preview resolution
	 */
	private Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {
		List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
		// With no list of supported sizes, the camera's current preview size is used unchanged.
		if (rawSupportedSizes == null) {
			Camera.Size defaultSize = parameters.getPreviewSize();
			return new Point(defaultSize.width, defaultSize.height);
		}
	
		// Sort by size, descending
		List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
		// Sorting by pixel count, largest first, makes element 0 of the filtered list the biggest
		// survivor.
		Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});
	
		double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;
		Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
		while (it.hasNext()) {
			Camera.Size supportedPreviewSize = it.next();
			int realWidth = supportedPreviewSize.width;
			int realHeight = supportedPreviewSize.height;
			int pixels = realWidth * realHeight;
			// Sizes under 153,600 pixels (480x320) are discarded.
			if (pixels < 480 * 320) { // small, drop
				it.remove();
				continue;
			}
			boolean isCandidatePortrait = realWidth < realHeight;
			int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
			int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
			double aspectRatio = (double) maybeFlippedWidth / maybeFlippedHeight;
			// For a 1920x1080 screen (ratio about 1.78), 640x480 (1.33, a difference of 0.44) is
			// removed, while 1280x720 (1.78) is kept.
			if (Math.abs(aspectRatio - screenAspectRatio) > 0.25) {
				it.remove();
				continue;
			}
			// An exact match with the screen returns at once, in the camera's own orientation.
			if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
				return new Point(realWidth, realHeight);
			}
		}
		// Largest remaining size, else the camera's current one
		if (!supportedPreviewSizes.isEmpty()) {
			Camera.Size largestPreview = supportedPreviewSizes.get(0);
			return new Point(largestPreview.width, largestPreview.height);
		}
		Camera.Size defaultSize = parameters.getPreviewSize();
		return new Point(defaultSize.width, defaultSize.height);
	}
}
