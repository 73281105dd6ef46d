/*
 * Checks BLEModule's two scanning calls on the singleton module: a single scan round that reports
 * locks found as JSON, and a check of server-given MACs against what advertises nearby. Each test
 * starts the call, lets fake devices advertise, then runs the clock long enough for the single
 * result callback.
 */
package so.ofo.bluetooth;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ofo.bluetooth.operation.orderhand.ExistDevicesListener;
import so.ofo.bluetooth.operation.orderhand.ScanListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Locks nearby: a scan round that tells locks from other devices by name and advertisement, and
 * the check which of the server's MACs are in range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTest {
    private BLEModule module;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        module = BLEModule.getInstance(FakeLock.phone());
    }

    @After
    public void tearDown() {
        FakeLock.tearDown();
    }

    /** A TWX advertisement carries the lock's MAC backwards at bytes 7 to 12. */
    static byte[] twxRecord(String mac) {
        // The record is 20 bytes, and all bytes outside the address stay zero.
        byte[] record = new byte[20];
        byte[] address = FakeLock.bytes(mac.replace(":", ""));
        for (int i = 0; i < 6; i++) {
            // For "C8:FD:19:00:00:01" the address bytes are C8 FD 19 00 00 01. Index 7 gets 01 and
            // index 12 gets C8.
            record[7 + i] = address[5 - i];
        }
        return record;
    }

    @Test
    public void scanRoundListsLocksByMacWithTheirProtocol() {
        FakeLock twx = new FakeLock.Twx("C8:FD:19:00:00:01", "t");
        FakeLock mrZhang = new FakeLock.MrZhang("C8:FD:19:00:00:02", "800C_0002", "k");
        FakeLock phone = new FakeLock.Twx("11:22:33:44:55:66", "t");
        module.scanOneTimesBLELock(5, 2000, true, new ScanListener() {
            @Override
            public void onScanSuccess(String json) {
                results.add(json);
            }

            @Override
            public void onScanFailed() {
                results.add("failed");
            }
        });
        twx.advertise(-55, twxRecord("C8:FD:19:00:00:01"));
        // This device is advertised with an all-zero record, yet the test expects it to be found
        // by its own means.
        mrZhang.advertise(-70, new byte[20]);
        // This device uses the Twx fake with a MAC outside the other two devices' C8:FD:19 range.
        // The test expects it to be left out of the result.
        phone.advertise(-40, new byte[20]);
        FakeLock.run(2500);
        // Exactly one callback, with exactly two entries keyed by MAC. Version and RSSI are read
        // back as strings.
        assertEquals(1, results.size());
        JsonObject found = new JsonParser().parse(results.get(0)).getAsJsonObject();
        assertEquals(2, found.size());
        assertEquals("1.0", found.getAsJsonObject("C8:FD:19:00:00:01").get("version").getAsString());
        assertEquals("-55", found.getAsJsonObject("C8:FD:19:00:00:01").get("rssi").getAsString());
        assertEquals("2.0", found.getAsJsonObject("C8:FD:19:00:00:02").get("version").getAsString());
        assertFalse(found.has("11:22:33:44:55:66"));
    }

    @Test
    public void existDevicesSplitsFoundFromMissing() {
        FakeLock lock = new FakeLock.Twx("C8:FD:19:00:00:01", "t");
        // MACs are given lowercase without colons. The first matches the advertising fake, and
        // nothing advertises the second.
        module.existDevices(new ArrayList<>(Arrays.asList("c8fd19000001", "c8fd19000009")), 3000, new ExistDevicesListener() {
            @Override
            public void onScanSuccess(ArrayList<String> existMacList, ArrayList<String> allMacList) {
                results.add(existMacList + " " + allMacList);
            }

            @Override
            public void onScanFailed(String failedCause) {
                results.add(failedCause);
            }
        });
        lock.advertise(-60, null);
        FakeLock.run(3500);
        // The callback fires once, before 3500 ms. Its first list holds the MAC that was seen, and
        // its second list holds the MAC that was not.
        assertEquals(Arrays.asList("[c8fd19000001] [c8fd19000009]"), results);
    }
}
