/*
 * Robolectric tests of the scan screen for a signed-in rider. Each test gives the scanner a link
 * through the camera shadow named in Config, or types a number. It then waits until the front
 * activity, the shown texts, a result intent or the backend's state match. Bike numbers come from
 * the backend's bikes near the rider, so scanned and typed numbers name bikes the server knows.
 * tearDown stops whichever host the test created.
 */
package so.ofo.abroad.ride;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.userbike.scan.ScanQrCodeActivity;
import so.ofo.abroad.wallet.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: scan a bike's code (camera frames through the scan library) or type its number, and request the bike. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Rider.DeviceCamera.class})
public class ScanBikeTest {
    private Host host;

    @After
    public void tearDown() {
        // Stops the host that the test assigned, so nothing started in one test runs on into the
        // next.
        host.stop();
    }

    // Signs in the fixed number 2025550111 and opens the scan screen with the given scan type. It
    // returns the activity then in front, which the report test keeps so it can read that
    // activity's result later.
    private Activity scan(String type) throws Exception {
        host = Rider.signedIn("2025550111");
        Rider.openScan(host, type);
        return host.front();
    }

    @Test
    public void scannedCodeStartsAnOrderAndShowsTheLockPassword() throws Exception {
        scan("0001");
        // Takes the number of a bike that the backend holds near the rider's default position, so
        // the link below names a real bike.
        String carno = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno;
        Rider.show(host, "https://bikeco.example/qr/" + carno);
        // no Bluetooth on this phone: the unlock falls back to the lock's password
        host.until(() -> host.front() instanceof UseBikeHomeActivity && host.texts().size() > 4);
        // The wait above needs more than four texts, so subList(1, 5) is in range. The four texts
        // after the first are joined into the password: texts "x", "1", "2", "3", "4" give "1234".
        String pwd = String.join("", host.texts().subList(1, 5));
        assertEquals(host.backend.riding("2025550111").bike.pwd, pwd);
        assertEquals(carno, host.backend.riding("2025550111").bike.carno);
    }

    @Test
    public void aSingaporeRiderWhoWaivesTheDepositRides() throws Exception {
        // Signs in with calling code 65 at the position where the bike is looked up next, not at
        // the default position that scan() uses.
        host = Rider.signedIn("91230001", "65", 1.35, 103.82);
        // a card on file, no deposit paid: the scan opens the deposit page, where the rider waives it
        Ui.addCard(host, "4111111111111111");
        String carno = host.backend.bikeNear(1.35, 103.82, 1).carno;
        Rider.openScan(host, "0001");
        Rider.type(host, carno);
        Ui.tap(host, R.id.deposit_waive_btn);
        Ui.tap(host, R.id.deposit_action_btn);
        Ui.tapDialog(host, "OK");
        // Leaves the deposit page after the dialog is confirmed, which brings the scan screen back
        // to the front.
        host.front().onBackPressed();
        // back on the scan screen: the bike unlocks
        host.until(() -> host.front() instanceof ScanQrCodeActivity);
        // The number is typed a second time because the first try opened the deposit page rather
        // than an order.
        Rider.type(host, carno);
        host.until(() -> host.backend.riding("91230001") != null);
    }

    @Test
    public void typedUnknownNumberShowsTheServersMessage() throws Exception {
        scan("0001");
        Rider.type(host, "9999999");
        // The wait ends only when a dialog shows the server's message for exactly this number.
        host.until(() -> Rider.dialogTexts().contains("Bike 9999999 was not found. Please check the number"));
    }

    @Test
    public void plateLinkAsksForTheCodeNextToTheLockWhichStartsTheRide() throws Exception {
        scan("0001");
        Rider.show(host, "http://www.bikeco.example/bikeplate/123");
        // The plate link starts no ride here. The screen shows the matched-plate text and the
        // scanner keeps reading.
        host.until(() -> host.texts().contains(host.app.getString(R.string.scan_brand_plate_matched)));
        // the scanner reads on: the bike's own code starts the ride
        String carno = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno;
        Rider.show(host, "https://bikeco.example/qr/" + carno);
        host.until(() -> host.backend.riding("2025550111") != null);
    }

    @Test
    public void aReportTakesTheTypedNumberBack() throws Exception {
        Activity scan = scan("005");
        Rider.type(host, "1234567");
        // With scan type 005 the typed number comes back as the activity's result under carNoKey,
        // so the test polls until a result intent is set.
        host.until(() -> shadowOf(scan).getResultIntent() != null);
        assertEquals("1234567", shadowOf(scan).getResultIntent().getStringExtra(PageJumpKeys.carNoKey));
    }

    @Test
    public void anUnknownPlateWithLettersShowsThePlateError() throws Exception {
        scan("003");
        Rider.type(host, "AB12345");
        // The plate error must follow a /api/checkcar request, which the next line checks in the
        // backend's call log.
        host.until(() -> host.texts().contains(host.app.getString(R.string.scan_plate_error)));
        assertTrue(host.backend.calls().contains("/api/checkcar"));
    }
}
