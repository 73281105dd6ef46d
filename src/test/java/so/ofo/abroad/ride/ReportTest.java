/*
 * Robolectric tests of home's report panel, driven through the app's screens against a stub
 * backend. Each test signs up a rider, opens a report screen through report(), fills the bike
 * number and description with fill(), may attach a photo, then submit() taps send and waits for a
 * fresh toast. Each test then checks that toast's text and the endpoints recorded in the backend's
 * call log.
 */
package so.ofo.abroad.ride;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.StorageDirs;
import so.ofo.abroad.ui.illegalparking.IllegalParkingActivity;
import so.ofo.abroad.ui.repair.RepairNewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: report a problem (illegal parking, an unauthorised lock, a broken bike) from home's report panel, with photos. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The one-argument signedIn uses country code "1" at Rider.LAT and Rider.LNG, the same
        // point the tests later pass to bikeNear to get a real bike number.
        host = Rider.signedIn("2025550166");
        // Storage permissions are granted before any screen opens, so the photo steps find them
        // already given.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Writes into whichever activity is in front; both report screens used here are expected to
     * have these two fields.
     */
    private void fill(String number, String description) {
        ((EditText) host.front().findViewById(R.id.id_repair_number_et)).setText(number);
        ((EditText) host.front().findViewById(R.id.id_repair_desc_et)).setText(description);
    }

    /** Opens home, taps its report button, then the panel's entry of this name; waits for the screen it opens. */
    private void report(String entry, Class<?> screen) {
        // Waits for the fence call as well as the home activity, not just for home to be in front.
        host.launch().until(() -> host.front() instanceof OfoHomeActivity && host.backend.calls().contains("/api/recommend/fence"));
        host.front().findViewById(R.id.id_report_iv).performClick();
        host.until(() -> host.texts().contains(entry));
        ArrayList<View> found = new ArrayList<>();
        // Looks only inside the report panel and takes the first view whose text matches. The
        // click goes to that label's parent, the entry's row.
        host.front().findViewById(R.id.report_view_container).findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        host.until(() -> screen.isInstance(host.front()));
    }

    private void submit() {
        // Counts toasts before the tap so that the wait ends only on a toast raised by this
        // submit. The tests then read it with getTextOfLatestToast.
        int toasts = ShadowToast.shownToastCount();
        host.front().findViewById(R.id.id_repair_submit_tv).performClick();
        host.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void illegalParkingIsReportedWithAPhoto() throws Exception {
        report("Illegal parking", IllegalParkingActivity.class);
        fill(host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno, "Blocking the pavement");
        Rider.addPhoto(host);
        submit();
        assertEquals(host.app.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        // containsAll checks only that each endpoint was called, not the order of the calls.
        assertTrue(host.backend.calls().containsAll(Arrays.asList("/api/checkcar", "/api/upload/imgupload", "/api/report/illegalparking")));
    }

    @Test
    public void anUnauthorisedLockOnAnUnknownNumberIsTurnedDown() throws Exception {
        report("Unauthorised lock", IllegalParkingActivity.class);
        // A number the stub backend has no bike for: the first submit must end with the
        // invalid-number toast, and the same screen then accepts a real bike's number.
        fill("9999999", "A private lock on the wheel");
        submit();
        assertEquals(host.app.getString(R.string.repair_number_invalid), ShadowToast.getTextOfLatestToast());
        fill(host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno, "A private lock on the wheel");
        submit();
        assertEquals(host.app.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.backend.calls().contains("/api/report/locked"));
        // After a successful report the illegal-parking screen has closed or given way to another.
        assertTrue(host.front() == null || !(host.front() instanceof IllegalParkingActivity));
    }

    @Test
    public void aBrokenBikeIsReportedWithAPhotoFromTheCamera() throws Exception {
        // Camera permission is needed only by this test, which takes its photo with the camera
        // rather than from the gallery.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // the app's picture folder is fixed when its class loads, in an earlier test's storage: this device's instead
        String ofo = Environment.getExternalStorageDirectory() + "/ofo";
        ReflectionHelpers.setStaticField(StorageDirs.class, "ofoDir", ofo);
        new File(ofo, "img").mkdirs();
        // Registers a camera app that resolves ACTION_IMAGE_CAPTURE, so the app's capture intent
        // has somewhere to go in Robolectric's package manager.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        report("Repair", RepairNewActivity.class);
        fill(host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno, "The chain is off");
        RecyclerView photos = (RecyclerView) host.front().findViewById(R.id.recyclerview);
        // The first cell of the photo grid is the add-photo button. take_phone_rb picks the
        // camera, whereas Rider.addPhoto picks the gallery with choose_phone_rb.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_phone_rb).performClick();
        // the camera app writes its photo where the app asked
        Uri output = shadowOf(host.front()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // ImageUtils.getFilePath turns the requested output Uri into a file path, where a 40x40
        // PNG stands in for the camera's photo.
        try (OutputStream out = new FileOutputStream(ImageUtils.getFilePath(host.app, output))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes straight to onActivityResult with null data, since the picture already
        // sits at the output path. run(200) gives the app time to pick it up before submitting.
        Rider.result(host.front(), 1984, Activity.RESULT_OK, null);
        host.run(200);
        submit();
        assertEquals(host.app.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.backend.calls().containsAll(Arrays.asList("/api/checkcar", "/api/upload/imgupload", "/api/report/damaged")));
    }
}
