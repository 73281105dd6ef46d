/*
 * Switches the device torch on and off through the legacy Camera API. The helper keeps the opened
 * Camera in camera and the current state in flashOn. Turning on opens the camera lazily, sets
 * torch mode and starts a preview; turning off resets the mode, releases the camera and clears the
 * field. toggleFlash picks the direction from flashOn and then mirrors the result into the
 * ImageView's selected state.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.ImageView;

import so.ofo.abroad.R;

public class FlashlightHelper {

  private Context context;
  private boolean flashOn;
  private Camera camera;
  /**
   * Fetched only on Android M and above; it stays null on older versions.
   */
  private CameraManager cameraManager;

  public FlashlightHelper(Context context) {
    camera = null;
    flashOn = false;
    this.context = context;
    initCameraManager();
  }

  private void initCameraManager() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
      } catch (Exception e) {
        Logger.logError(e.getMessage());
      }
    }
  }

  public void toggleFlash(ImageView imageView) {
    if (flashOn) {
      turnOffFlash(camera);
    } else {
      turnOnFlash(imageView);
    }
    if (imageView != null) {
      // Runs after the on or off call, so the icon shows the resulting state, including a failed
      // switch-on that left flashOn false.
      imageView.setSelected(flashOn);
    }
  }

  public void stopFlash() {
    // Does nothing when no camera is held, as after the torch was already switched off.
    turnOffFlash(camera);
  }

  private void turnOnFlash(ImageView imageView) {
    try {
      FeatureInfo[] featureInfo = context.getPackageManager().getSystemAvailableFeatures();
      for (FeatureInfo featureInfo1 : featureInfo) {
        // The camera is opened only when the system lists a camera flash feature; without one the
        // call changes nothing.
        if (PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo1.name)) {
          if (camera == null) {
            camera = Camera.open();
          }
          Camera.Parameters parameters = camera.getParameters();
          parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
          camera.setParameters(parameters);
          // The preview draws into an off-screen SurfaceTexture, so no visible view is needed
          // while the torch is lit.
          camera.setPreviewTexture(new SurfaceTexture(0));
          camera.startPreview();
          if (imageView != null) {
            imageView.setFocusable(flashOn);
          }
          flashOn = !flashOn;
        }
      }
    } catch (Exception ex) {
      // Any failure shows the no-camera-privilege toast. The camera is then released and cleared,
      // so the next attempt opens it again.
      ToastUtils.showLongRes(R.string.ofo_has_no_camera_privilege);
      if (camera != null) {
        camera.release();
        camera = null;
      }
      Logger.logError(ex.getMessage());
    }
  }

  /**
   * Stops the preview and releases the camera; flashOn flips only when a camera is
   * passed.
   */
  public void turnOffFlash(Camera open) {
    try {
      if (open != null) {
        Camera.Parameters parameters = open.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        open.setParameters(parameters);
        open.stopPreview();
        open.release();
        // The field is cleared only when the held camera was passed, so a later turnOnFlash
        // reopens it.
        if (open == camera) {
          camera = null;
        }
        flashOn = !flashOn;
      }
    } catch (Exception f) {
      Logger.logError(f.getMessage());
    }
  }
}
