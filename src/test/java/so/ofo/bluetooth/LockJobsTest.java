/*
 * Exercises what BLEModule does after an unlock, on a lock it has already opened. Each test builds
 * a fake lock and opens it through the unlocked helper. It then makes one follow-up call on the
 * same singleton module and advances the simulated clock with FakeLock.run before asserting. The
 * assertions cover the listener results, the module's events and the commands the lock recorded.
 * Where the 4.1 protocol needs a server code, the listener signs the given command data with the
 * fake lock's key and hands it straight back to the module.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ofo.bluetooth.operation.orderhand.CloseLockListener;
import so.ofo.bluetooth.operation.orderhand.EndOrderListener;
import so.ofo.bluetooth.operation.orderhand.IBleController;
import so.ofo.bluetooth.operation.orderhand.PasswordListener;
import so.ofo.bluetooth.operation.orderhand.SnListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static so.ofo.bluetooth.UnlockTest.KEY;
import static so.ofo.bluetooth.UnlockTest.MAC;
import static so.ofo.bluetooth.UnlockTest.ORDER_NO;
import static so.ofo.bluetooth.UnlockTest.order;

/**
 * What follows an unlock on the same BLEModule session: the lock's state and closing, closing it
 * from the app, ending the order, the serial number and a new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockJobsTest {
    private Context app;
    private final FakeLock.Events events = new FakeLock.Events();
    /**
     * Listener callbacks are appended in the order they fire, so a single list assertion checks
     * both what was reported and in what order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = FakeLock.phone();
    }

    @After
    public void tearDown() {
        FakeLock.tearDown();
    }

    /**
     * Opens the lock as the app would: start the unlock, advertise at RSSI -60 and let 3000 ms
     * pass. A Standard lock that is still shut then gets the signed "8002" command code and
     * another 1000 ms. The assertion guarantees every test starts from an open lock on the module
     * it returns.
     */
    private BLEModule unlocked(FakeLock lock, BLEOrder order) {
        BLEModule.getInstance(app).unlock(order, events);
        lock.advertise(-60, null);
        FakeLock.run(3000);
        if (!lock.open && lock instanceof FakeLock.Standard) {
            // 4.1 waits for the server's code to the challenge
            BLEModule.getInstance(app).handleUnlockCode(((FakeLock.Standard) lock).sign("8002" + ORDER_NO));
            FakeLock.run(1000);
        }
        assertTrue(lock.open);
        return BLEModule.getInstance(app);
    }

    @Test
    public void closingIsDetected() {
        FakeLock.Twx lock = new FakeLock.Twx(MAC, "tok3n");
        BLEModule module = unlocked(lock, order(5, "1.0", MAC, "tok3n", null));
        final List<Integer> states = new ArrayList<>();
        module.registerLockStatusListener(new IBleController.LockStatusListener() {
            @Override
            public void onLockStatusChange(int state) {
                states.add(state);
            }
        });
        lock.close();
        FakeLock.run(3000);
        // The status listener must fire exactly twice, first with 0 and then with 1.
        assertEquals(Arrays.asList(0, 1), states);
        // The module's "package" event must carry the hex of the bytes of "LG" followed by the
        // order number, and the lock must have been written "AG".
        assertTrue(events.list.contains("package " + FakeLock.hex(("LG" + ORDER_NO).getBytes())));
        assertTrue(events.list.contains("closed"));
        assertTrue(lock.writes.contains("AG"));
    }

    @Test
    public void appClosesSafelockWithCodeFromServer() {
        final FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, true);
        final BLEModule module = unlocked(lock, order(13, "4.1", MAC, null, null));
        // as at the end of a ride: a new order for the same lock, on a new connection
        module.closeLock(order(13, "4.1", MAC, null, null), new CloseLockListener() {
            @Override
            public void onCloselockSuccess() {
                results.add("closed");
            }

            @Override
            public void onCloselockFailed() {
                results.add("close failed");
            }

            @Override
            public void onChallengeSucess(String challengeCode, String cmdData) {
                results.add(cmdData);
                // Records cmdData before answering, so results hold the command first and the
                // outcome after it. The lock's own signature stands in for the server's code.
                module.handleCloseLockCode(lock.sign(cmdData));
            }
        });
        FakeLock.run(2000);
        // The close command is "8006" plus the order number, and success is reported only after
        // the signed code comes back.
        assertEquals(Arrays.asList("8006" + ORDER_NO, "closed"), results);
        assertFalse(lock.open);
    }

    @Test
    public void orderEndsWithCodeFromServer() {
        final FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, true);
        final BLEModule module = unlocked(lock, order(13, "4.1", MAC, null, null));
        module.endOrder(new EndOrderListener() {
            @Override
            public void endOrderSuccess() {
                results.add("ended");
            }

            @Override
            public void endOrderFailed() {
                results.add("end failed");
            }

            @Override
            public void onChallengeSucess(String challengeCode, String cmdData) {
                results.add(cmdData);
                module.handleEndOrderCode(lock.sign(cmdData));
            }
        });
        FakeLock.run(2000);
        // Ending the order uses the command "8003" plus the order number. The lock's ended flag
        // shows that the command reached it.
        assertEquals(Arrays.asList("8003" + ORDER_NO, "ended"), results);
        assertTrue(lock.ended);
    }

    @Test
    public void serialNumberIsRead() {
        FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, false);
        BLEModule module = unlocked(lock, order(13, "4.0", MAC, KEY, null));
        SnListener listener = new SnListener() {
            @Override
            public void onRequestSnSuccess(String sn) {
                results.add(sn);
            }

            @Override
            public void onRequestSnFailed() {
                results.add("failed");
            }
        };
        module.requestSN(listener);
        FakeLock.run(1000);
        // With no serial number on the lock, the second request must go to onRequestSnFailed, so
        // the list ends with "failed".
        lock.serialNumber = null;
        module.requestSN(listener);
        FakeLock.run(1000);
        assertEquals(Arrays.asList("0a0b0c0d", "failed"), results);
    }

    @Test
    public void twxPasswordIsReset() {
        FakeLock.Twx lock = new FakeLock.Twx(MAC, "tok3n");
        BLEModule module = unlocked(lock, order(5, "1.0", MAC, "tok3n", null));
        module.resetLockPwd("5678", new PasswordListener() {
            @Override
            public void onPasswordChangeSuccess() {
                results.add("changed");
            }

            @Override
            public void onPasswordChangeFailed() {
                results.add("failed");
            }
        });
        FakeLock.run(2000);
        // The lock keeps the new password, and the listener reports success exactly once.
        assertEquals("5678", lock.password);
        assertEquals(Arrays.asList("changed"), results);
    }
}
