/*
 * Tests unlocking a bike over a simulated Bluetooth lock. setUp signs in, prepares the phone side
 * of FakeLock and takes the nearest bike from the stub backend. One test builds a lock from the
 * bike's MAC and the MD5 of that MAC. The lock advertises on every poll until it is open and the
 * ride page is in front; closing it then ends and pays the ride. In the other test no lock
 * answers, and the bike's password is expected instead.
 */
package so.ofo.abroad.ride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.utils.Md5Utils;
import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.FakeLock;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: unlock over Bluetooth (a 4.1 lock on Robolectric's Bluetooth), and the password the presenter falls back to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Rider.DeviceCamera.class})
public class BleUnlockTest {
    private static final String TEL = "2025550122";
    private Host host;
    private Backend.Bike bike;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn(TEL);
        FakeLock.phone();
        bike = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1);
    }

    @After
    public void tearDown() {
        // The Bluetooth module is destroyed before the host stops, so no module state carries into
        // the next test.
        BLEModule.getInstance(host.app).destroy();
        host.stop();
    }

    @Test
    public void theLockOpensWithTheServersCodeAndTheRideStarts() throws Exception {
        FakeLock.Standard lock = new FakeLock.Standard(bike.mac, Md5Utils.md5(bike.mac), true);
        Rider.openScan(host, "0001");
        Rider.type(host, bike.carno);
        host.until(() -> {
            // Advertising is repeated inside the polled condition, so the lock keeps being seen
            // until the app has opened it.
            lock.advertise(-60, null);
            return lock.open && host.front() instanceof UseBikeHomeActivity;
        });
        assertTrue(host.backend.calls().contains("/lockGateway/getBluetoothToken"));
        // the rider pushes the lock closed: the app ends the ride over Bluetooth
        lock.state(false);
        host.until(() -> host.texts().contains(host.app.getString(R.string.this_trip_cost_me)));
        assertTrue(host.backend.calls().contains("/endAndPay"));
    }

    @Test
    public void withNoLockAnsweringThePasswordIsShown() throws Exception {
        Rider.openScan(host, "0001");
        Rider.type(host, bike.carno);
        host.until(() -> Rider.showsPassword(host, bike.pwd));
        // No Bluetooth token was requested: with no lock answering, the password is shown instead.
        assertFalse(host.backend.calls().contains("/lockGateway/getBluetoothToken"));
    }
}
