/*
 * These Robolectric tests cover the charger programme through its UI: the charger map, a scooter's
 * card, the list of collected scooters, deploying and earnings. The map is driven with MapTouch,
 * the scooter's Bluetooth lock with FakeLock, and backend state with Accounts. Each test assigns
 * host through SignedIn, and stop destroys the BLE module before stopping the host.
 * openAScooterCard signs in and opens the card of a type "1" point found by point. Steps that need
 * the lock nearby go through advertising, which re-advertises on every poll. selectFirst and yes
 * are tap helpers for the scooter list and for dialogs.
 */
package so.ofo.abroad.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapTouch;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.ui.crowdsourcecharge.chargehome.ChargeHomeActivity;
import so.ofo.abroad.ui.crowdsourcecharge.chargeinfo.ChargeInfoActivity;
import so.ofo.abroad.ui.crowdsourcecharge.deploy.DeployActivity;
import so.ofo.abroad.ui.crowdsourcecharge.earnings.ChargerEarningActivity;
import so.ofo.abroad.ui.crowdsourcecharge.myscooterList.MyScooterListActivity;
import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.FakeLock;
import stubs.backend.Accounts;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The charger programme: scooters to collect on its map, a scooter's card (ring, collect), my scooters, deploy, earnings. */
@RunWith(RobolectricTestRunner.class)
public class ChargerTest {
    private Host host;

    @After
    public void stop() {
        // BLEModule is reached through a process-wide getInstance, so it is torn down here along
        // with the host.
        BLEModule.getInstance(host.app).destroy();
        host.stop();
    }

    /** Once my scooters are listed, taps the first one in deploy mode (the title bar's menu). */
    private void selectFirst() {
        // Waits for at least one row, because the tap below targets row 0.
        host.until(() -> host.front() instanceof MyScooterListActivity
                && ((RecyclerView) host.front().findViewById(R.id.id_my_scooter_rv)).getChildCount() > 0);
        RecyclerView list = (RecyclerView) host.front().findViewById(R.id.id_my_scooter_rv);
        ((MyScooterListActivity) host.front()).onMenuClicked();
        host.run(500);
        // The click goes to the row's ll_group view, not the row itself.
        list.getChildAt(0).findViewById(R.id.ll_group).performClick();
    }

    /** The charger opens the charger map from the side bar, then the card of a scooter to collect; its number. */
    private String openAScooterCard(String tel) throws Exception {
        host = SignedIn.atHome(tel);
        FakeLock.phone();
        host.front().findViewById(R.id.sidebar_changer_mode_layout).performClick();
        // Type "1" is a scooter to collect, as point's comment says.
        Marker scooter = point("1");
        MapTouch.tap(MapTouch.mapOf(host.front().getWindow().getDecorView()), scooter);
        // The card counts as loaded only when it shows the scooter's "5.00" amount, not just when
        // the activity is in front.
        host.until(() -> host.front() instanceof ChargeInfoActivity && host.texts().contains("5.00"));
        // The car number is read from the ChargePoint tag of the tapped marker.
        return ((ChargePoint) scooter.getTag()).getCarno();
    }

    /** Waits for the charger map to show a point of this type (1 a scooter to collect, 2 a deploy spot); its marker. */
    private Marker point(String type) {
        // A one-element array, because the lambda can't assign a local; the scan keeps the last
        // matching marker.
        Marker[] found = new Marker[1];
        host.until(() -> {
            // Markers are read only while the charger map is in front, so markers from home's map
            // never match.
            if (host.front() instanceof ChargeHomeActivity) {
                for (Marker marker : MapTouch.markers(MapTouch.mapOf(host.front().getWindow().getDecorView()))) {
                    if (marker.getTag() instanceof ChargePoint && type.equals(((ChargePoint) marker.getTag()).getType())) {
                        found[0] = marker;
                    }
                }
            }
            // found keeps its value between polls, so once a marker is found the wait ends.
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the app run, the scooter's lock advertising near the phone, until the condition holds. */
    private void advertising(FakeLock lock, BooleanSupplier condition) {
        host.until(() -> {
            // Advertises again on every poll, so a scan that lasts several polls keeps seeing the
            // lock.
            lock.advertise(-60, null);
            return condition.getAsBoolean();
        });
    }

    /** Taps "Yes" on the dialog showing. */
    private void yes() {
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the button by the localised "yes" text and taps the first match; it fails with an
        // index error if no such button shows.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, host.app.getString(R.string.yes),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void aChargerCollectsAScooterFromTheMapAndDeploysIt() throws Exception {
        String carno = openAScooterCard("91230031");
        host.front().findViewById(R.id.id_charge_ring_iv).performClick();
        // The ring step is done once the backend has the /crowdsourcing/ring call.
        SignedIn.await(host, "/crowdsourcing/ring");

        // The fake lock uses the MAC the backend holds for this car number, so the app's scan
        // matches it to the scooter.
        FakeLock.Standard lock = new FakeLock.Standard(Accounts.mac(host.backend, carno), "", true);
        host.front().findViewById(R.id.id_charge_collect_tv).performClick();
        yes();
        // the phone scans for the scooter (ten seconds), the lock advertising, before it asks the server
        advertising(lock, () -> host.backend.calls().contains("/crowdsourcing/collect/in"));

        // Closing the card returns to the charger map.
        host.front().finish();
        host.until(() -> host.front() instanceof ChargeHomeActivity);
        // Home is kept so later waits can check that this exact instance is back in front.
        Activity home = host.front();
        home.findViewById(R.id.id_charge_home_scooters_tv).performClick();
        // Only the first four characters of the car number are expected in the list.
        host.until(() -> host.front() instanceof MyScooterListActivity && host.texts().contains(carno.substring(0, 4)));
        selectFirst();
        // Selecting a scooter that isn't charged yet must show the charged_to_xx toast instead of
        // going on.
        host.until(() -> host.app.getString(R.string.charged_to_xx).equals(ShadowToast.getTextOfLatestToast()));

        // Once the backend marks it charged, the list is opened again so it reloads that state.
        Accounts.charged(host.backend, carno);
        host.front().finish();
        host.until(() -> host.front() == home);
        home.findViewById(R.id.id_charge_home_scooters_tv).performClick();
        selectFirst();
        host.front().findViewById(R.id.id_my_scooter_submit_tv).performClick();
        // The deploy screen opens only after another scan finds the lock.
        advertising(lock, () -> host.front() instanceof DeployActivity);
        host.front().findViewById(R.id.id_deploy_submit_tv).performClick();
        // A finished deploy makes the call and then returns to the list.
        host.until(() -> host.backend.calls().contains("/crowdsourcing/deploy") && host.front() instanceof MyScooterListActivity);

        host.front().finish();
        host.until(() -> host.front() == home);
        home.findViewById(R.id.id_charge_home_earnings_tv).performClick();
        // Earnings list the deployed car number with the S$5.00 that its card showed.
        host.until(() -> host.front() instanceof ChargerEarningActivity && host.texts().contains(carno) && host.texts().contains("S$5.00"));
    }

    @Test
    public void aDeploySpotShowsItsRoomAndTheWayThere() throws Exception {
        host = SignedIn.atHome("91230032");
        host.front().findViewById(R.id.sidebar_changer_mode_layout).performClick();
        // Type "2" is a deploy spot.
        Marker spot = point("2");
        MapTouch.tap(MapTouch.mapOf(host.front().getWindow().getDecorView()), spot);
        // The card is ready when the spot's capacity field reads "10".
        host.until(() -> host.front() instanceof ChargeInfoActivity
                && "10".equals(((TextView) host.front().findViewById(R.id.id_dspot_max_tv)).getText().toString()));

        host.front().findViewById(R.id.id_charge_navigation_iv).performClick();
        // Navigation hands off to another app: a VIEW intent with a geo: URI, read back as the
        // next started activity.
        Intent maps = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo", maps.getData().getScheme());
    }

    @Test
    public void aScooterNotAtItsPlaceIsReportedMissingAndRingsNoMore() throws Exception {
        String carno = openAScooterCard("91230033");
        FakeLock.Standard lock = new FakeLock.Standard(Accounts.mac(host.backend, carno), "", true);
        // A missing report also asks for a confirmation and a scan before it calls the server.
        host.front().findViewById(R.id.id_charge_missing_tv).performClick();
        yes();
        advertising(lock, () -> host.backend.calls().contains("/crowdsourcing/collect/missing"));
        SignedIn.await(host, "/crowdsourcing/collect/missing");
        host.front().findViewById(R.id.id_charge_ring_iv).performClick();
        ArrayList<View> message = new ArrayList<>();
        // The list is cleared on each poll, because findViewsWithText appends; exactly one match
        // must show.
        host.until(() -> {
            message.clear();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(message,
                    "This scooter was reported missing", View.FIND_VIEWS_WITH_TEXT);
            return message.size() == 1;
        });
    }
}
