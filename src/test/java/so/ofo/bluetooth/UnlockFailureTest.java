/*
 * Checks how unlock fails when it cannot finish. Each test starts an unlock and advances the clock
 * past 35 s in steps, then compares the event list against what should have been reported so far.
 */
package so.ofo.bluetooth;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.ofo.bluetooth.UnlockTest.KEY;
import static so.ofo.bluetooth.UnlockTest.MAC;
import static so.ofo.bluetooth.UnlockTest.order;

/**
 * An unlock that cannot finish reports its reason to the caller after the library's 35 s limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnlockFailureTest {
    private final FakeLock.Events events = new FakeLock.Events();

    @Before
    public void setUp() {
        FakeLock.phone();
    }

    @After
    public void tearDown() {
        FakeLock.tearDown();
    }

    @Test
    public void lockNotFoundTimesOut() {
        BLEModule.getInstance(FakeLock.phone()).unlock(order(13, "4.0", MAC, KEY, null), events);
        // At 34000 ms, only the first progress step has been reported.
        FakeLock.run(34000);
        assertEquals(Arrays.asList("progress 30"), events.list);
        // The total is now 36000 ms, past the limit, so the timeout failure is appended last.
        FakeLock.run(2000);
        assertEquals(Arrays.asList("progress 30", "failed unlock_time_out"), events.list);
    }

    @Test
    public void lockThatDoesNotAnswerTimesOut() {
        FakeLock.Standard lock = new FakeLock.Standard(MAC, KEY, false);
        // The mute lock is found and connected, shown by progress 95, but never answers. The
        // failure therefore comes from the same timeout.
        lock.mute = true;
        BLEModule.getInstance(FakeLock.phone()).unlock(order(13, "4.0", MAC, KEY, null), events);
        lock.advertise(-60, null);
        FakeLock.run(36000);
        assertTrue(events.list.contains("progress 95"));
        assertEquals("failed unlock_time_out", events.list.get(events.list.size() - 1));
    }
}
