package so.ofo.abroad.ride;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountSelectAdapter;
import so.ofo.abroad.ui.guide.LtaGuideActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.pagejump.PageJumper;

import static org.robolectric.Shadows.shadowOf;

/** A user signed up through the stand-in, standing in Washington in a parking area, with the phone's camera. */
final class Rider {
    static final double LAT = 38.9, LNG = -77.04;

    private Rider() {
    }

    /** The device's back camera (640x480 preview); remembers the last one opened. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static Camera last;

        @Implementation
        protected static Camera open() {
            last = ShadowCamera.open();
            Camera.Parameters params = last.getParameters();
            params.set("preview-size", "640x480");
            params.set("preview-size-values", "640x480");
            last.setParameters(params);
            return last;
        }

        /** Frames come as soon as the preview runs: the first shows no code. */
        @Implementation
        protected void startPreview() {
            super.startPreview();
            new Handler(Looper.getMainLooper()).post(() -> invokePreviewCallback(new byte[640 * 480 * 3 / 2]));
        }
    }

    static Host signedIn(String tel) throws Exception {
        return signedIn(tel, "1", LAT, LNG);
    }

    static Host signedIn(String tel, String ccc, double lat, double lng) throws Exception {
        Host host = new Host();
        SignIn.signUp(host, ccc, tel, lat, lng);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        DeviceCamera.last = null;
        return host;
    }

    /** A ride on this bike begun two minutes ago, back on screen after the rider scans the bike again. */
    static Activity rideStartedEarlier(Host host, String tel, String carno) {
        openScan(host, "0001");
        type(host, carno);
        host.until(() -> host.backend.riding(tel) != null && (host.front() instanceof UseBikeHomeActivity || host.front() instanceof LtaGuideActivity));
        if (host.front() instanceof LtaGuideActivity) {
            // a first ride in Singapore shows the parking rules before the ride screen
            host.until(() -> host.texts().containsAll(Arrays.asList("Park only inside a parking area or a rebalance fee is charged", "LTA parking rules")));
            host.front().findViewById(R.id.lta_guide_continue_tv).performClick();
            host.until(() -> host.front() instanceof UseBikeHomeActivity);
        }
        host.backend.riding(tel).start -= 120000;
        leave(host);
        openScan(host, "0001");
        type(host, carno);
        return host.until(() -> host.front() instanceof UseBikeHomeActivity).front();
    }

    /** Whether the ride screen is in front showing the lock's password. */
    static boolean showsPassword(Host host, String pwd) {
        return host.front() instanceof UseBikeHomeActivity && host.texts().size() > 4
                && pwd.equals(String.join("", host.texts().subList(1, 5)));
    }

    /** The rider leaves the ride screen (back); scanning the bike again opens it anew. */
    static void leave(Host host) {
        host.front().onBackPressed();
        host.until(() -> !(host.front() instanceof UseBikeHomeActivity));
    }

    /** Opens the scan screen as the home map's scan button does, for a bike type code, and waits for the camera. */
    static void openScan(Host host, String type) {
        PageJumper.toScanBikeNumber(host.app, type, "HomePage");
        for (int i = 0; i < 30 && (DeviceCamera.last == null || !shadowOf(DeviceCamera.last).isPreviewing()); i++) {
            host.run(100);
        }
    }

    /** The camera sees a QR code of this text where the crop frame shows on the preview. */
    static void show(Host host, String text) throws Exception {
        View preview = host.front().findViewById(com.zenvevel.scan.R.id.mpass_surface);
        View crop = host.front().findViewById(com.zenvevel.scan.R.id.capture_crop_view);
        int[] c = new int[2];
        int[] p = new int[2];
        crop.getLocationInWindow(c);
        preview.getLocationInWindow(p);
        float sx = 480f / preview.getWidth(), sy = 640f / preview.getHeight();
        int size = (int) Math.min(crop.getWidth() * sx, crop.getHeight() * sy);
        int left = (int) ((c[0] - p[0] + crop.getWidth() / 2f) * sx) - size / 2;
        int top = (int) ((c[1] - p[1] + crop.getHeight() / 2f) * sy) - size / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (code.get(x, y)) {
                    nv21[(479 - left - x) * 640 + top + y] = 0;
                }
            }
        }
        shadowOf(DeviceCamera.last).invokePreviewCallback(nv21);
        host.run(1500);
    }

    /** Types a number on the panel that opens after a moment, and confirms it. */
    static void type(Host host, String number) {
        host.run(1600);
        ((EditText) host.front().findViewById(R.id.id_scan_type_num_et)).setText(number);
        host.front().findViewById(R.id.id_scan_type_confirm_tv).performClick();
        host.run(1500);
    }

    /** An activity (or another app) started for a result comes back with this one. */
    static void result(Activity caller, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(caller, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    /** The rider adds a photo from the gallery: the picker's chooser comes back with the picture. */
    static void addPhoto(Host host) throws Exception {
        RecyclerView photos = (RecyclerView) host.front().findViewById(R.id.recyclerview);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_rb).performClick();
        File picture = new File(host.app.getCacheDir(), "bike.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        result(host.front(), 8964, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.run(200);
    }

    /** In the pay list in front, the rider picks the account of this id. */
    static void pickAccount(Host host, String id) {
        host.until(() -> host.front().findViewById(R.id.id_account_sel_lv) != null
                && ((ListView) host.front().findViewById(R.id.id_account_sel_lv)).getCount() > 1);
        ListView accounts = (ListView) host.front().findViewById(R.id.id_account_sel_lv);
        for (int i = 0; i < accounts.getCount(); i++) {
            if (id.equals(((PaymentAccountSelectAdapter) accounts.getAdapter()).getAccount(i).getId())) {
                accounts.performItemClick(null, i, i);
            }
        }
    }

    /** The texts the dialogs showing now show. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
