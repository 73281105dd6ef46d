package so.ofo.abroad.ride;

import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
import so.ofo.abroad.R;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.service.LocationRecordService;
import so.ofo.abroad.ui.guide.ScooterGuideActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.userbike.unlock.UnlockActivity;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the lock password and its countdown; the ride (polling, time and cost, the path recorded). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Rider.DeviceCamera.class, PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class})
public class RideTest {
    private static final String TEL = "2025550133";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn(TEL);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void request(Backend.Bike bike) {
        Rider.openScan(host, "0001");
        Rider.type(host, bike.carno);
    }

    @Test
    public void thePasswordPageCountsDownToTheRideWhoseCostIsPolled() throws Exception {
        Backend.Bike bike = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1);
        request(bike);
        assertTrue(host.texts().contains(host.app.getString(R.string.unlock_notification)));
        // 50 seconds later the rider scans the bike again: the ride in progress comes back on its password page
        host.backend.riding(TEL).start -= 50000;
        request(bike);
        assertEquals(String.join("", host.texts().subList(1, 5)), bike.pwd);
        // at a minute the page moves on to the ride
        String riding = host.app.getString(R.string.park_bike_near_spot);
        for (int i = 0; i < 30 && !host.texts().contains(riding); i++) {
            Thread.sleep(500);
            host.run(100);
        }
        assertTrue(host.texts().contains(riding));
        // a quarter of an hour on, the order's polling brings the new cost
        host.backend.riding(TEL).start -= 15 * 60000;
        for (Service service : Rider.services(host)) {
            assertTrue(service instanceof OrderRefreshService || service instanceof LocationRecordService);
        }
        host.run(6000);
        assertTrue(host.texts().toString(), host.texts().contains("Current cost $2.00"));
    }

    @Test
    public void aScooterUnlocksWhenPollingSaysSoAndTheRideIsTimedAndTraced() throws Exception {
        Backend.Bike scooter = host.backend.bikeNear(Rider.LAT, Rider.LNG, 2);
        request(scooter);
        assertEquals(UnlockActivity.class, host.front().getClass());
        List<Service> services = Rider.services(host);
        assertTrue(services.get(0) instanceof LocationRecordService);
        assertTrue(services.get(1) instanceof OrderRefreshService);
        // the server unlocks the scooter; polling tells the app
        for (int i = 0; i < 100 && host.front() instanceof UnlockActivity; i++) {
            host.run(500);
        }
        assertTrue(host.backend.calls().contains("/unfinished"));
        // a first scooter ride shows the guide first: skip to its last page and start
        ((ScooterGuideActivity) host.front()).onMenuClicked();
        host.front().findViewById(R.id.id_guide_confirm_tv).performClick();
        host.run(500);
        assertEquals(UseBikeHomeActivity.class, host.front().getClass());
        assertTrue(host.texts().contains("00:00:00"));
        for (int i = 0; i < 10 && host.texts().contains("00:00:00"); i++) {
            Thread.sleep(300);
            host.run(100);
        }
        assertTrue(host.texts().toString(), host.texts().toString().matches(".*, 00:00:0[1-9],.*"));
        // the rider moves: the ride's path goes into the database
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 1; i <= 3; i++) {
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(Rider.LAT + i * 0.001);
            here.setLongitude(Rider.LNG);
            shadowOf(locations).simulateLocation(here);
            host.run(100);
        }
        String path = new LocationDao().getOrderLocationsJson(host.backend.riding(TEL).orderno);
        assertTrue(path, path.startsWith("[[38.9,-77.04,") && path.contains("[38.903,-77.04,"));
    }

    @Test
    public void aProblemIsReportedFromTheRideScreen() throws Exception {
        String carno = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno;
        Rider.rideStartedEarlier(host, TEL, carno).findViewById(R.id.id_pwd_repair_tv).performClick();
        host.run(500);
        // the ride's bike is reported: its number is shown and can't be changed
        EditText number = (EditText) host.front().findViewById(R.id.id_repair_number_et);
        assertTrue(carno.equals(number.getText().toString()) && !number.isEnabled());
        ((EditText) host.front().findViewById(R.id.id_repair_desc_et)).setText("The brakes are loose");
        host.front().findViewById(R.id.id_repair_submit_tv).performClick();
        host.run(2000);
        assertEquals(host.app.getString(R.string.repair_success), ShadowToast.getTextOfLatestToast());
        assertTrue(host.backend.calls().contains("/api/v2/repair"));
    }
}
