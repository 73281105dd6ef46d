/*
 * Shows the take-photo dialog and turns its two buttons into a gallery pick or a camera capture.
 * When they are missing, it first requests storage permissions for the gallery, or storage plus
 * camera permissions for the camera. Both branches then notify the optional PickListener and
 * dismiss the dialog. Results arrive in the host Activity's onActivityResult. For the camera, the
 * Uri from getImageUri is the file the photo is written to. show must run before any tap, because
 * the choice handlers dismiss the dialog it creates.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.permission.PermissionCallbacks;
import so.ofo.abroad.permission.PermissionManager;
import so.ofo.abroad.widget.CommonDialog;

public class ImagePicker {
    private Activity activity;
    private CommonDialog dialog;
    private Uri imageUri;
    private PickListener listener;

    /**
     * Click handler handed to the dialog. The analytics enter and exit calls bracket the switch,
     * and every case breaks, so each tap reaches the exit call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            NBSEventTraceEngine.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.choose_phone_rb:
                    //存储权限申请
                    if (PermissionManager.hasPermissions((Context) activity, PermissionManager.STORAGE_PERMISSIONS)) {
                        onGalleryChosen();
                    } else {
                        // The gallery opens only from the granted callback. What happens when
                        // permission is refused is left to PermissionManager, and this dialog
                        // stays open.
                        PermissionManager.requestPermissions(PermissionManager.STORAGE_PERMISSIONS, PermissionManager.getPermissionMessage(PermissionManager.STORAGE_PERMISSIONS), new PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                onGalleryChosen();
                            }
                        });
                    }
                    break;
                case R.id.take_phone_rb:
                    //存储和摄像头权限申请
                    if (PermissionManager.hasPermissions((Context) activity, PermissionManager.STORAGE_CAMERA_PERMISSIONS)) {
                        onCameraChosen();
                    } else {
                        PermissionManager.requestPermissions(PermissionManager.STORAGE_CAMERA_PERMISSIONS, PermissionManager.getPermissionMessage(PermissionManager.STORAGE_CAMERA_PERMISSIONS), new PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                onCameraChosen();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    public void setListener(PickListener listener) {
        this.listener = listener;
    }

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        dialog = DialogUtils.showTakePhotoDialog(activity, clickListener);
    }

    private void onGalleryChosen() {
        // The gallery intent is fired before the listener runs, so the listener sees the picker
        // already launched.
        startGalleryIntent();
        if (listener != null) {
            listener.onGallerySelected();
        }
        // dialog is assigned only in show, so this requires show to have been called first.
        dialog.dismiss();
    }

    private void onCameraChosen() {
        // openCamera both launches the camera and returns the output Uri, which is stored for
        // getImageUri. The Uri can be null when no camera app exists or no file could be made; the
        // listener still runs and the dialog still closes.
        createImageUri();
        if (listener != null) {
            listener.onCameraSelected();
        }
        dialog.dismiss();
    }

    private void createImageUri() {
        imageUri = ImageUtils.openCamera(activity);
    }

    private void startGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, null), 8964);
    }

    /**
     * Null until the camera is chosen; the last value is kept across later gallery picks.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public interface PickListener {
        void onCameraSelected();

        void onGallerySelected();
    }
}
