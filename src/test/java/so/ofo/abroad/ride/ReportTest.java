package so.ofo.abroad.ride;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.illegalparking.IllegalParkingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: report a problem (illegal parking, an unauthorised lock) with photos. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn("2025550166");
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void fill(String number, String description) {
        ((EditText) host.front().findViewById(R.id.id_repair_number_et)).setText(number);
        ((EditText) host.front().findViewById(R.id.id_repair_desc_et)).setText(description);
    }

    private void submit() {
        host.front().findViewById(R.id.id_repair_submit_tv).performClick();
        host.run(2000);
    }

    /** The rider adds a photo from the gallery: the picker's chooser comes back with the picture. */
    private void addPhoto() throws Exception {
        RecyclerView photos = (RecyclerView) host.front().findViewById(R.id.recyclerview);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_take_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_rb).performClick();
        File picture = new File(host.app.getCacheDir(), "bike.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReflectionHelpers.callInstanceMethod(host.front(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 8964),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))));
        host.run(200);
    }

    @Test
    public void illegalParkingIsReportedWithAPhoto() throws Exception {
        PageJumper.toIllegalParking(host.app);
        host.run(500);
        fill(host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno, "Blocking the pavement");
        addPhoto();
        submit();
        assertEquals(host.app.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.backend.calls().containsAll(Arrays.asList("/api/checkcar", "/api/upload/imgupload", "/api/report/illegalparking")));
    }

    @Test
    public void anUnauthorisedLockOnAnUnknownNumberIsTurnedDown() throws Exception {
        PageJumper.toUnauthorizedLock(host.app);
        host.run(500);
        fill("9999999", "A private lock on the wheel");
        submit();
        assertEquals(host.app.getString(R.string.repair_number_invalid), ShadowToast.getTextOfLatestToast());
        fill(host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno, "A private lock on the wheel");
        submit();
        assertEquals(host.app.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.backend.calls().contains("/api/report/locked"));
        assertTrue(host.front() == null || !(host.front() instanceof IllegalParkingActivity));
    }
}
