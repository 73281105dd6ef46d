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
@Config(shadows = {Rider.DeviceCamera.class})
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
        host.until(() -> host.front() instanceof UseBikeHomeActivity && host.texts().contains(host.app.getString(R.string.unlock_notification)));
        // the rider leaves the ride screen and 50 seconds later scans the bike again: the ride in progress comes back
        // on its password page
        host.until(() -> host.front() instanceof UseBikeHomeActivity);
        Rider.leave(host);
        host.backend.riding(TEL).start -= 50000;
        request(bike);
        host.until(() -> Rider.showsPassword(host, bike.pwd));
        // at a minute the page moves on to the ride
        String riding = host.app.getString(R.string.park_bike_near_spot);
        host.until(() -> host.texts().contains(riding));
        // a quarter of an hour on, the order's polling brings the new cost
        host.backend.riding(TEL).start -= 15 * 60000;
        for (Service service : host.services()) {
            assertTrue(service instanceof OrderRefreshService || service instanceof LocationRecordService);
        }
        host.until(() -> host.texts().contains("Current cost $2.00"));
    }

    @Test
    public void aScooterUnlocksWhenPollingSaysSoAndTheRideIsTimedAndTraced() throws Exception {
        Backend.Bike scooter = host.backend.bikeNear(Rider.LAT, Rider.LNG, 2);
        request(scooter);
        host.until(() -> host.front() instanceof UnlockActivity);
        List<Service> services = host.services();
        assertTrue(services.get(0) instanceof LocationRecordService);
        assertTrue(services.get(1) instanceof OrderRefreshService);
        // the server unlocks the scooter; polling tells the app
        host.until(() -> host.front() instanceof ScooterGuideActivity);
        assertTrue(host.backend.calls().contains("/unfinished"));
        // a first scooter ride shows the guide first: skip to its last page and start
        ((ScooterGuideActivity) host.front()).onMenuClicked();
        host.front().findViewById(R.id.id_guide_confirm_tv).performClick();
        host.until(() -> host.front() instanceof UseBikeHomeActivity && host.texts().contains("00:00:00"));
        host.until(() -> host.texts().toString().matches(".*, 00:00:0[1-9],.*"));
        // the rider moves: the ride's path goes into the database
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 1; i <= 3; i++) {
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(Rider.LAT + i * 0.001);
            here.setLongitude(Rider.LNG);
            shadowOf(locations).simulateLocation(here);
            host.run(100);
        }
        String order = host.backend.riding(TEL).orderno;
        host.until(() -> new LocationDao().getOrderLocationsJson(order).contains("[38.903,-77.04,"));
        assertTrue(new LocationDao().getOrderLocationsJson(order).startsWith("[[38.9,-77.04,"));
    }

    @Test
    public void aProblemIsReportedFromTheRideScreen() throws Exception {
        String carno = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno;
        Rider.rideStartedEarlier(host, TEL, carno).findViewById(R.id.id_pwd_repair_tv).performClick();
        // the ride's bike is reported: its number is shown and can't be changed
        EditText number = (EditText) host.until(() -> host.front().findViewById(R.id.id_repair_number_et) != null).front().findViewById(R.id.id_repair_number_et);
        assertTrue(carno.equals(number.getText().toString()) && !number.isEnabled());
        ((EditText) host.front().findViewById(R.id.id_repair_desc_et)).setText("The brakes are loose");
        host.front().findViewById(R.id.id_repair_submit_tv).performClick();
        host.until(() -> host.app.getString(R.string.repair_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.backend.calls().contains("/api/v2/repair"));
    }
}
