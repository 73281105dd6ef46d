/*
 * Drives the bike reservation flow in Robolectric. Each test builds a signed-in Host at home and
 * takes the number of the bike the stub backend places near the shared coordinates. It passes that
 * number to reserve(), which goes from the side bar through the scan screen's manual entry.
 * Results are checked by polling host.until on the front activity's texts, the countdown view and
 * the latest toast, because the app answers asynchronously. The host field is set inside each test
 * and stopped after it.
 */
package so.ofo.abroad.home;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.reserve.ReserveActivity;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reserving a bike from the side bar: type its number on the scan screen, see the countdown, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {
    private Host host;

    @After
    public void stop() {
        // Stops the Host each test created, so app and backend state do not carry into the next
        // test.
        host.stop();
    }

    /** From the side bar's reservation page, the rider types a bike's number on the scan screen to reserve it. */
    private void reserve(String carno) {
        host.front().findViewById(R.id.reservation).performClick();
        // The no-reservation text confirms two things: the reservation page is in front, and no
        // reservation is active yet. Only then is the scan button clicked.
        host.until(() -> host.front() instanceof ReserveActivity && host.texts().contains(host.app.getString(R.string.reserve_none)));

        // The camera permission is granted before the scan screen opens, so the screen can open
        // without a permission request.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        host.front().findViewById(R.id.id_reserve_scan_tv).performClick();
        // Lets the app run for 1600 before the number field is looked up on the front activity, so
        // the scan screen is in front by then.
        host.run(1600);
        ((EditText) host.front().findViewById(R.id.id_scan_type_num_et)).setText(carno);
        host.front().findViewById(R.id.id_scan_type_confirm_tv).performClick();
    }

    @Test
    public void reserveABikeSeeTheCountdownAndCancel() throws Exception {
        host = SignedIn.atHome("91230041");
        String carno = host.backend.bikeNear(SignedIn.LAT, SignedIn.LNG, 1).carno;
        reserve(carno);
        // reserve_bike_number is formatted with this carno, so only a reservation of this bike
        // satisfies the wait.
        host.until(() -> host.front() instanceof ReserveActivity && host.texts().contains(host.app.getString(R.string.reserve_bike_number, carno)));
        TextView countdown = (TextView) host.front().findViewById(R.id.id_reserve_countdown_tv);
        // The countdown starts at fifteen minutes and is read as soon as the reservation page
        // appears.
        assertEquals("15:00", countdown.getText().toString());
        // the countdown ticks on a timer thread, each real second
        host.until(() -> countdown.getText().toString().startsWith("14:5"));

        host.front().findViewById(R.id.id_reserve_cancel_tv).performClick();
        // One poll requires both the reserve_cancelled toast and the return of the no-reservation
        // text.
        host.until(() -> host.app.getString(R.string.reserve_cancelled).equals(ShadowToast.getTextOfLatestToast())
                && host.texts().contains(host.app.getString(R.string.reserve_none)));
    }

    @Test
    public void aBikeAnotherRiderReservedShowsTheirCountdown() throws Exception {
        host = SignedIn.atHome("91230042");
        String carno = host.backend.bikeNear(SignedIn.LAT, SignedIn.LNG, 1).carno;
        // Marks the bike in the stub backend as held by another account before this rider tries
        // it.
        Accounts.reservedByAnother(host.backend, carno);
        reserve(carno);
        host.until(() -> host.texts().contains(host.app.getString(R.string.reserve_by_other, carno)));
        // 14 minutes left of theirs, counting down
        assertTrue(((TextView) host.front().findViewById(R.id.id_reserve_countdown_tv)).getText().toString().matches("1[34]:\\d\\d"));
        // The rider gets no actions on another rider's reservation: the action row is GONE.
        assertEquals(View.GONE, host.front().findViewById(R.id.id_reserve_action_layout).getVisibility());
    }
}
