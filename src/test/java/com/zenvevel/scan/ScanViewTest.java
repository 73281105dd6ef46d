/*
 * Runs both scan views of ScanViewAdapter on a simulated back camera. DeviceCamera gives every
 * camera it opens a 640x480 preview and zoom up to 40, and keeps the latest one. frame() paints a
 * QR code into a preview frame where the crop view shows on screen. A light reading of 2 plays
 * darkness. Type 0 must report the code. Type 1 must report a code seen too small five times and
 * zoom in. Both must switch the torch on in the dark and off on resumeScan.
 */
package com.zenvevel.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvevel.scan.callback.ScanEventCallback;
import com.zenvevel.scan.views.BaseScanView;
import com.zenvevel.scan.views.ScanViewAdapter;
import com.zenvevel.scan.views.ZXingScanView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ScanViewTest.DeviceCamera.class)
public class ScanViewTest {
    private static final String CODE = "https://bike.example.com/qr/12345678";

    /** The device's back camera: 640x480 preview with zoom; remembers the last one opened. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static so that the tests can reach the camera the view opened. setUp clears it so that a
         * camera from an earlier test is never taken for a new one.
         */
        static Camera last;

        @Implementation
        protected static Camera open() {
            return opened(ShadowCamera.open());
        }

        @Implementation
        protected static Camera open(int id) {
            return opened(ShadowCamera.open(id));
        }

        /**
         * Every opened camera offers only a 640x480 preview and zoom up to 40. This gives the view
         * fixed inputs for its size choice and zoom steps, and frame() builds its data for exactly
         * this size.
         */
        private static Camera opened(Camera camera) {
            Camera.Parameters params = camera.getParameters();
            params.set("preview-size", "640x480");
            params.set("preview-size-values", "640x480");
            params.set("zoom-supported", "true");
            params.set("max-zoom", 40);
            camera.setParameters(params);
            return last = camera;
        }
    }

    private final List<String> events = new ArrayList<>();
    private boolean accept = true;
    private SensorManager sensors;

    /**
     * Each callback adds a fixed string. onScanResult returns accept, which lets a test turn down
     * codes that were read.
     */
    private final ScanEventCallback callback = new ScanEventCallback() {
        @Override
        public boolean onScanResult(String data) {
            events.add(data);
            return accept;
        }

        @Override
        public void notifyScanAborted() {
            events.add("aborted");
        }

        @Override
        public void notifyScanStarted() {
            events.add("dark");
        }

        @Override
        public void notifyScanStopped() {
            events.add("resumed");
        }

        @Override
        public void notifyCameraReady() {
            events.add("finished");
        }
    };

    @Before
    public void setUp() {
        // Registers camera 0 as facing back before any view opens a camera.
        DeviceCamera.last = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Builds the adapter in a new activity and adds a light sensor before the view is made. It
     * then sets the callback and idles the main looper so that work posted during setup runs.
     * sensors is kept for darkness().
     */
    private BaseScanView scanView(int type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Added before the view is created, so a view that looks up the light sensor finds it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ScanViewAdapter adapter = new ScanViewAdapter(activity, null);
        activity.setContentView(adapter);
        BaseScanView view = adapter.createScanView(type);
        view.setScanCallback(callback);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** What the camera sees: a QR code where the crop frame shows on the preview, as a landscape NV21 frame. */
    private static byte[] frame(View preview, float scale) throws Exception {
        // Maps the crop view's centre, taken relative to the preview, from view pixels to a 480 by
        // 640 portrait image. size is the crop's smaller scaled side times scale. For example, a
        // 1080 x 1920 preview gives sx = sy = 0.444. A 500 x 500 crop then gives size 222 at scale
        // 1 and 66 at scale 0.3.
        View crop = preview.getRootView().findViewById(R.id.capture_crop_view);
        int[] c = new int[2];
        int[] p = new int[2];
        crop.getLocationInWindow(c);
        preview.getLocationInWindow(p);
        float sx = 480f / preview.getWidth();
        float sy = 640f / preview.getHeight();
        int size = (int) (Math.min(crop.getWidth() * sx, crop.getHeight() * sy) * scale);
        int left = (int) ((c[0] - p[0] + crop.getWidth() / 2f) * sx) - size / 2;
        int top = (int) ((c[1] - p[1] + crop.getHeight() / 2f) * sy) - size / 2;
        BitMatrix code = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, size, size);
        // NV21 is a 640 x 480 luma plane followed by half as many chroma bytes, hence 640*480*3/2.
        // Everything starts as 0xff, so only the code's modules come out dark.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (code.get(x, y)) {
                    // Turns the portrait image into the landscape frame. Portrait point (left + x,
                    // top + y) lands in row 479 - left - x and column top + y. For example, left
                    // 100, top 200 and the module at 0, 0 go to row 379, column 200, which is byte
                    // 379 * 640 + 200.
                    nv21[(479 - left - x) * 640 + top + y] = 0;
                }
            }
        }
        return nv21;
    }

    /**
     * Null and false count as not yet, and any other value ends the wait and is returned. The
     * looper is idled before each try. The wait gives up after 250 x 20 ms, about 5 s, and names
     * the events so far.
     */
    private <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; events " + events);
    }

    private static String flash() {
        // Reads the flash mode from the parameters of the last opened camera, so it shows what the
        // view set last.
        return DeviceCamera.last.getParameters().getFlashMode();
    }

    private void darkness() {
        Sensor light = sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Sends one reading of 2 to every listener of the light sensor. The tests expect this to
        // count as dark.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {2f}).build());
    }

    @Test
    public void zxingScannerReadsTheCodeAndLightsTheTorchInTheDark() throws Exception {
        ZXingScanView view = (ZXingScanView) scanView(0);
        final SurfaceView surface = (SurfaceView) view.findViewById(R.id.capture_preview);
        // The holder reports the SurfaceView's laid-out size as its frame, for the view to read
        // when it sets up the preview.
        view.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, surface.getWidth(), surface.getHeight());
            }
        });
        // Waits until the last opened camera is previewing and returns that camera.
        Camera camera = waitFor(() -> DeviceCamera.last != null && shadowOf(DeviceCamera.last).isPreviewing()
                ? DeviceCamera.last : null);

        // One frame with the code at the full crop size must be reported through onScanResult.
        shadowOf(camera).invokePreviewCallback(frame(surface, 1f));
        waitFor(() -> events.contains(CODE));

        darkness();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
        view.resumeScan();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash());
        // The exact list shows that the code was reported once and that darkness and resumeScan
        // each added one event.
        assertEquals(Arrays.asList(CODE, "dark", "resumed"), events);
    }

    @Test
    public void maScannerReadsTheCodeAndZoomsInOnASmallOne() throws Exception {
        BaseScanView view = scanView(1);
        // This view is started with startScan; no surface callback is called by hand.
        view.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = DeviceCamera.last;
        assertTrue(shadowOf(camera).isPreviewing());
        View texture = view.findViewById(R.id.mpass_surface);
        // An all-zero frame with no code. The count of 5 below requires that it adds no event.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();

        // a code far away: read but turned down, seen small five times, then the camera zooms in
        accept = false;
        // Each small frame, at 0.3 of the crop, is read and turned down, so scanning goes on. 1100
        // ms of looper time passes between frames. After the fifth frame the zoom must be above 0.
        for (int i = 0; i < 5; i++) {
            shadowOf(camera).invokePreviewCallback(frame(texture, 0.3f));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        assertEquals(events.toString(), 5, events.size());
        assertTrue(camera.getParameters().getZoom() > 0);

        accept = true;
        // A full-size code is accepted and adds the sixth event.
        shadowOf(camera).invokePreviewCallback(frame(texture, 1f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, events.size());

        darkness();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
        view.resumeScan();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash());
    }
}
