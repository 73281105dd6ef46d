package so.ofo.abroad.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTouch;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charger programme: scooters to collect on its map, a scooter's card (ring, collect), my scooters, deploy, earnings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class})
public class ChargerTest {
    private Host host;

    @After
    public void stop() {
        BLEModule.getInstance(host.app).destroy();
        host.stop();
    }

    /** Once my scooters are listed, taps the first one in deploy mode (the title bar's menu). */
    private void selectFirst() {
        host.run(100);
        RecyclerView list = (RecyclerView) host.front().findViewById(R.id.id_my_scooter_rv);
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
        ((MyScooterListActivity) host.front()).onMenuClicked();
        host.run(500);
        list.getChildAt(0).findViewById(R.id.ll_group).performClick();
        host.run(500);
    }

    /** The charger opens the charger map from the side bar, then the card of a scooter to collect; its number. */
    private String openAScooterCard(String tel) throws Exception {
        host = SignedIn.atHome(tel);
        FakeLock.phone();
        host.front().findViewById(R.id.sidebar_changer_mode_layout).performClick();
        SignedIn.await(host, "/crowdsourcing/nearby");
        assertTrue(host.front() instanceof ChargeHomeActivity);
        GoogleMap map = MapTouch.mapOf(host.front().getWindow().getDecorView());
        Marker scooter = null;
        for (Marker marker : MapTouch.markers(map)) {
            if (marker.getTag() instanceof ChargePoint && "1".equals(((ChargePoint) marker.getTag()).getType())) {
                scooter = marker;
            }
        }
        MapTouch.tap(map, scooter);
        SignedIn.await(host, "/crowdsourcing/scooterChargeInfo");
        assertTrue(String.valueOf(host.front()), host.front() instanceof ChargeInfoActivity);
        assertTrue(host.texts().toString(), host.texts().contains("5.00"));
        return ((ChargePoint) scooter.getTag()).getCarno();
    }

    /** Taps "Yes" on the dialog showing. */
    private void yes() {
        ArrayList<View> buttons = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, host.app.getString(R.string.yes),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void aChargerCollectsAScooterFromTheMapAndDeploysIt() throws Exception {
        String carno = openAScooterCard("91230031");
        host.front().findViewById(R.id.id_charge_ring_iv).performClick();
        SignedIn.await(host, "/crowdsourcing/ring");

        FakeLock.Standard lock = new FakeLock.Standard(Accounts.mac(host.backend, carno), "", true);
        host.front().findViewById(R.id.id_charge_collect_tv).performClick();
        yes();
        // the phone scans for the scooter (ten seconds) before it asks the server
        for (int i = 0; i < 150 && !host.backend.calls().contains("/crowdsourcing/collect/in"); i++) {
            lock.advertise(-60, null);
            host.run(100);
        }
        SignedIn.await(host, "/crowdsourcing/collect/in");

        host.front().finish();
        host.run(500);
        Activity home = host.front();
        home.findViewById(R.id.id_charge_home_scooters_tv).performClick();
        SignedIn.await(host, "/crowdsourcing/collect/list");
        assertTrue(String.valueOf(host.front()), host.front() instanceof MyScooterListActivity);
        assertTrue(host.texts().toString(), host.texts().contains(carno.substring(0, 4)));
        selectFirst();
        assertEquals(host.app.getString(R.string.charged_to_xx), ShadowToast.getTextOfLatestToast());

        Accounts.charged(host.backend, carno);
        host.front().finish();
        host.run(500);
        home.findViewById(R.id.id_charge_home_scooters_tv).performClick();
        selectFirst();
        host.front().findViewById(R.id.id_my_scooter_submit_tv).performClick();
        for (int i = 0; i < 150 && !(host.front() instanceof DeployActivity); i++) {
            lock.advertise(-60, null);
            host.run(100);
        }
        assertTrue(String.valueOf(host.front()), host.front() instanceof DeployActivity);
        host.front().findViewById(R.id.id_deploy_submit_tv).performClick();
        SignedIn.await(host, "/crowdsourcing/deploy");
        assertTrue(host.front() instanceof MyScooterListActivity);

        host.front().finish();
        host.run(500);
        home.findViewById(R.id.id_charge_home_earnings_tv).performClick();
        SignedIn.await(host, "/crowdsourcing/earnings/list");
        assertTrue(String.valueOf(host.front()), host.front() instanceof ChargerEarningActivity);
        assertTrue(host.texts().toString(), host.texts().contains(carno));
        assertTrue(host.texts().contains("S$5.00"));
    }

    @Test
    public void aDeploySpotShowsItsRoomAndTheWayThere() throws Exception {
        host = SignedIn.atHome("91230032");
        host.front().findViewById(R.id.sidebar_changer_mode_layout).performClick();
        SignedIn.await(host, "/crowdsourcing/nearby");
        GoogleMap map = MapTouch.mapOf(host.front().getWindow().getDecorView());
        Marker spot = null;
        for (Marker marker : MapTouch.markers(map)) {
            if (marker.getTag() instanceof ChargePoint && "2".equals(((ChargePoint) marker.getTag()).getType())) {
                spot = marker;
            }
        }
        MapTouch.tap(map, spot);
        SignedIn.await(host, "/crowdsourcing/dspotInfo");
        assertTrue(String.valueOf(host.front()), host.front() instanceof ChargeInfoActivity);
        assertEquals("10", ((TextView) host.front().findViewById(R.id.id_dspot_max_tv)).getText().toString());

        host.front().findViewById(R.id.id_charge_navigation_iv).performClick();
        Intent maps = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo", maps.getData().getScheme());
    }

    @Test
    public void aScooterNotAtItsPlaceIsReportedMissingAndRingsNoMore() throws Exception {
        String carno = openAScooterCard("91230033");
        FakeLock.Standard lock = new FakeLock.Standard(Accounts.mac(host.backend, carno), "", true);
        host.front().findViewById(R.id.id_charge_missing_tv).performClick();
        yes();
        for (int i = 0; i < 150 && !host.backend.calls().contains("/crowdsourcing/collect/missing"); i++) {
            lock.advertise(-60, null);
            host.run(100);
        }
        SignedIn.await(host, "/crowdsourcing/collect/missing");
        host.front().findViewById(R.id.id_charge_ring_iv).performClick();
        SignedIn.await(host, "/crowdsourcing/ring");
        ArrayList<View> message = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(message,
                "This scooter was reported missing", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
    }
}
