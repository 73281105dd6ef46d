package so.ofo.abroad.ride;

import android.Manifest;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void illegalParkingIsReportedWithAPhoto() throws Exception {
        PageJumper.toIllegalParking(host.app);
        host.run(500);
        fill(host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno, "Blocking the pavement");
        Rider.addPhoto(host);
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
