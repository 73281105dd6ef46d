/*
 * Checks BLEModule.unlock against one fake lock per protocol and asserts on the lock's state, the
 * module's events and the lock's recorded writes. The constants and the order builder are static
 * so that other tests import them and build the same orders.
 */
package so.ofo.bluetooth;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Unlock over each protocol, started as the app starts it: a BLEOrder from the server's lock
 * info handed to BLEModule.unlock; the library scans, connects and runs the protocol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnlockTest {
    static final String MAC = "C8:FD:19:00:00:01";
    /**
     * This is thirty-two hex digits. It serves as both the Standard fake's key and the order's
     * serverKey, so phone and lock sign alike.
     */
    static final String KEY = "000102030405060708090a0b0c0d0e0f";
    static final String ORDER_NO = "0123456789";
    private Context app;
    private final FakeLock.Events events = new FakeLock.Events();

    @Before
    public void setUp() {
        app = FakeLock.phone();
    }

    @After
    public void tearDown() {
        FakeLock.tearDown();
    }

    /**
     * In these tests the lock type and version pair with a protocol: 5 with "1.0" for Twx, 7 with
     * "2.0" for MrZhang, 6 with "3.0" for Noke, and 13 with "4.0" or "4.1" for Standard. Keys a
     * protocol does not use are passed as null.
     */
    static BLEOrder order(int lockType, String version, String target, String serverKey, String cryptKey) {
        BLEOrder order = new BLEOrder();
        order.setLockType(lockType);
        order.setServerKey(serverKey);
        order.setBleVersion(version);
        order.setTargetDeviceVal(target);
        order.setCryptKey(cryptKey);
        order.setOrderid(ORDER_NO);
        return order;
    }

    private void unlock(FakeLock lock, BLEOrder order) {
        BLEModule.getInstance(app).unlock(order, events);
        // The fake advertises at RSSI -60 with no record. After 3000 ms the unlock must have run
        // to its end.
        lock.advertise(-60, null);
        FakeLock.run(3000);
    }

    @Test
    public void twxTakesTokenThenOpens() {
        FakeLock.Twx lock = new FakeLock.Twx(MAC, "tok3n");
        unlock(lock, order(5, "1.0", MAC, "tok3n", null));
        assertTrue(lock.open);
        // Every progress step is reported exactly once, in this order, and success comes last.
        assertEquals(Arrays.asList("progress 30", "progress 60", "progress 70", "progress 80", "progress 95",
                "progress 99", "success"), events.list);
        // The first three writes are "#" plus the token, then "+J", then "AF" plus the order
        // number.
        assertEquals(Arrays.asList("#tok3n", "+J", "AF" + ORDER_NO), lock.writes.subList(0, 3));
        assertEquals(ORDER_NO, lock.orderNo);
    }

    @Test
    public void mrZhangOpensOnSignedTimeStamp() {
        FakeLock.MrZhang lock = new FakeLock.MrZhang(MAC, "800C_0001", "server-key");
        // MrZhang is targeted by its device name, not its MAC.
        unlock(lock, order(7, "2.0", "800C_0001", "server-key", null));
        assertTrue(lock.open);
        assertTrue(events.list.contains("success"));
    }

    @Test
    public void nokeLockOpensWithPasswordAndToken() {
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        FakeLock.Noke lock = new FakeLock.Noke(MAC, key, new byte[]{1, 2, 3, 4, 5, 6});
        // Both keys are given as comma-separated decimal byte values, matching the byte arrays the
        // fake was built with.
        unlock(lock, order(6, "3.0", MAC, "1,2,3,4,5,6", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16"));
        assertTrue(lock.open);
        assertTrue(events.list.contains("success"));
    }

    @Test
    public void standardAnswersChallengeOnThePhone() {
        FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, false);
        unlock(lock, order(13, "4.0", MAC, KEY, null));
        assertTrue(lock.open);
        assertTrue(events.list.contains("success"));
        // The second write carries "8002", the order number, ten zeros and the signature computed
        // on the phone with KEY.
        assertEquals("8002" + ORDER_NO + "0000000000" + lock.sign("8002" + ORDER_NO), lock.writes.get(1));
    }

    @Test
    public void standardWithWrongKeyFails() {
        FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, false);
        // This serverKey differs from the lock's KEY, so the signature fails and the unlock
        // reports ble_unlock_open_fail.
        unlock(lock, order(13, "4.0", MAC, "ffffffffffffffffffffffffffffffff", null));
        assertEquals(false, lock.open);
        assertTrue(events.list.contains("failed ble_unlock_open_fail"));
    }

    @Test
    public void safelockOpensWithCodeFromServer() {
        FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, true);
        unlock(lock, order(13, "4.1", MAC, null, null));
        String cmdData = "8002" + ORDER_NO;
        // The 4.1 lock stops at the challenge. The event carries the lock's challenge and the
        // command data the server must sign.
        assertTrue(events.list.contains("challenge " + lock.challenge + " " + cmdData));
        // the server signs the challenge for this command; the app feeds its code back
        BLEModule.getInstance(app).handleUnlockCode(lock.sign(cmdData));
        FakeLock.run(1000);
        assertTrue(lock.open);
        // once, on the lock's opened state, not already on its answer to the command
        assertEquals(1, Collections.frequency(events.list, "success"));
    }
}
