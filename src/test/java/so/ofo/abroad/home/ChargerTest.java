package so.ofo.abroad.home;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTouch;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.ui.crowdsourcecharge.chargehome.ChargeHomeActivity;
import so.ofo.abroad.ui.crowdsourcecharge.chargeinfo.ChargeInfoActivity;

import static org.junit.Assert.assertTrue;

/** The charger programme: scooters to collect on its map, a scooter's card with its reward, ringing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class})
public class ChargerTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aChargerFindsAScooterOnTheMapAndRingsIt() throws Exception {
        host = SignedIn.atHome("91230031");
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
        host.front().findViewById(R.id.id_charge_ring_iv).performClick();
        SignedIn.await(host, "/crowdsourcing/ring");
        assertTrue(host.backend.calls().contains("/crowdsourcing/ring"));
    }
}
