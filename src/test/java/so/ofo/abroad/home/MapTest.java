/*
 * These Robolectric tests check what the home map draws: bike and scooter markers, a scooter's
 * price card, parking markers and a fence. byType groups markers by their MapMarkerBean tag,
 * keeping one marker per type and adding counts into the caller's map. The counts are cleared
 * before every poll of a wait.
 */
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
        // The key is markerType, plus a space and the bom number when the marker has a bike:
        // "marker-bike" with bom 2 gives "marker-bike 2". Markers without a MapMarkerBean tag are
        // skipped.
        Map<String, Marker> markers = new HashMap<>();
        for (Marker marker : MapTouch.markers(map)) {
            if (marker.getTag() instanceof MapMarkerBean) {
                MapMarkerBean bean = (MapMarkerBean) marker.getTag();
                String type = bean.markerType + (bean.bikeItem == null ? "" : " " + bean.bikeItem.getBomNum());
                // Keeps only the last marker of each type, which is enough for a tap.
                markers.put(type, marker);
                // Adds to whatever counts already holds, so callers clear it before each pass.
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
        host.until(() -> {
            counts.clear();
            byType(map, counts);
            return counts.containsKey("marker-bike 1") && counts.containsKey("marker-bike 2");
        });
        // A second scan to get the markers; it adds to counts again, but counts isn't read after
        // this.
        Map<String, Marker> markers = byType(map, counts);

        MapTouch.tap(map, markers.get("marker-bike 2"));
        // Tapping a scooter must show its type and unlock price.
        host.until(() -> host.texts().contains("Scooter") && host.texts().contains("Unlock for S$1.00"));
        // The price card must go through the /api/charge/car call.
        assertTrue(host.backend.calls().contains("/api/charge/car"));
    }

    @Test
    public void fencesAndParkingSpotsOnTheMap() throws Exception {
        host = SignedIn.atHome("91230002");
        GoogleMap map = MapTouch.mapOf(host.front().getWindow().getDecorView());
        Map<String, Integer> counts = new HashMap<>();
        host.until(() -> {
            counts.clear();
            byType(map, counts);
            // Integer.valueOf(4).equals also copes with a null count before any parking marker
            // exists; exactly four parking markers and one polygon are required.
            return Integer.valueOf(4).equals(counts.get("marker-parking")) && MapTouch.polygons(map) == 1;
        });
    }
}
