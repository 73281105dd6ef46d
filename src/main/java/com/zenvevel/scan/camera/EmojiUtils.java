/*
 * Opens a camera by id. A negative id selects the first back-facing camera, falling back to camera
 * 0; a null result means there is no camera or the given id is out of range.
 */
package com.zenvevel.scan.camera;

import android.hardware.Camera;

public class EmojiUtils {
	
	public static Camera openCamera(int id) {
		Camera camera = null;
		int numCameras = Camera.getNumberOfCameras();
		if(numCameras!=0) {
			boolean specifyDetected = (id>=0);
			if(!specifyDetected) { //未指定摄像头，查找后置摄像头
				// If no back camera is found, the loop leaves id equal to numCameras, which leads
				// to the camera 0 fallback below.
				for(id=0;id<numCameras;id++) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(id, info);
					if(info.facing==Camera.CameraInfo.CAMERA_FACING_BACK) {
						break;
					}
				}
			}
			if(id<numCameras) {
				camera = Camera.open(id);
			}else if(!specifyDetected){
				camera = Camera.open(0);
			}
		}
		return camera;
	}
	
	public static Camera openCamera() {
		return openCamera(-1);
	}
}
