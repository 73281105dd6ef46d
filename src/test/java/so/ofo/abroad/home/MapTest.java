package so.ofo.abroad.home;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTouch;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import so.ofo.abroad.Host;
import so.ofo.abroad.bean.MapMarkerBean;
import so.ofo.abroad.ui.home.OfoHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home map: nearby bikes by type with a price card, fences and parking spots (the fence page: EndRideTest). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /** Markers on the map by type: "marker-bike 1" (bike), "marker-bike 2" (scooter), "marker-parking". */
    private static Map<String, Marker> byType(GoogleMap map, Map<String, Integer> counts) {
        Map<String, Marker> markers = new HashMap<>();
        for (Marker marker : MapTouch.markers(map)) {
            if (marker.getTag() instanceof MapMarkerBean) {
                MapMarkerBean bean = (MapMarkerBean) marker.getTag();
                String type = bean.markerType + (bean.bikeItem == null ? "" : " " + bean.bikeItem.getBomNum());
                markers.put(type, marker);
                counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
            }
        }
        return markers;
    }

    @Test
    public void nearbyBikesByTypeAndAScooterPriceCard() throws Exception {
        host = SignedIn.atHome("91230001");
        assertTrue(host.front() instanceof OfoHomeActivity);
        GoogleMap map = MapTouch.mapOf(host.front().getWindow().getDecorView());
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Marker> markers = byType(map, counts);
        assertTrue(counts.get("marker-bike 1") > 0);
        assertTrue(counts.get("marker-bike 2") > 0);

        MapTouch.tap(map, markers.get("marker-bike 2"));
        SignedIn.await(host, "/api/charge/car");
        SignedIn.await(host, "/maps/api/directions/json");
        assertTrue(host.backend.calls().contains("/api/charge/car"));
        assertTrue(host.texts().toString(), host.texts().contains("Scooter"));
        assertTrue(host.texts().toString(), host.texts().contains("Unlock for S$1.00"));
    }

    @Test
    public void fencesAndParkingSpotsOnTheMap() throws Exception {
        host = SignedIn.atHome("91230002");
        GoogleMap map = MapTouch.mapOf(host.front().getWindow().getDecorView());
        Map<String, Integer> counts = new HashMap<>();
        byType(map, counts);
        assertEquals(4, (int) counts.get("marker-parking"));
        assertEquals(1, MapTouch.polygons(map));
    }
}
