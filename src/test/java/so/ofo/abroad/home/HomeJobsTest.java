/*
 * These Robolectric tests cover the work home does after launch without any tap: resuming a ride,
 * opening an unpaid ride's payment, uploading the path of a ride paid while the app was closed,
 * filling the side bar, checking for an update, binding the push token and resending lock
 * passwords. Each test signs a user in, sets backend or local state, and only then launches. The
 * waits check the screen, dialogs, stored preferences and backend calls together. The one test
 * that sets a OneSignal user id relies on stop to clear it.
 */
package so.ofo.abroad.home;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.LocationBean;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.ui.trips.RiddingEndActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.wallet.pass.PurchasePassActivity;
import so.ofo.abroad.utils.PrefUtils;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What home does on its own (resume a ride, user info, update check) and the app links it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Host host;

    @After
    public void stop() {
        // Clears the userId field reached through OneSignal.p().a(), when p() is non-null, so an
        // id set by one test doesn't carry into the next.
        if (OneSignal.p() != null) {
            ReflectionHelpers.setField(OneSignal.p().a(), "userId", null);
        }
        host.stop();
    }

    @Test
    public void aRideInProgressIsResumedWhenTheAppOpens() throws Exception {
        // State is set between sign-in and launch, so home sees a ride in progress on its first
        // load.
        host = SignedIn.user("91230021");
        Accounts.riding(host.backend, "91230021", SignedIn.LAT, SignedIn.LNG);
        host.launch();
        host.until(() -> host.front() instanceof UseBikeHomeActivity);
        // Resuming must go through the /unfinished call.
        assertTrue(host.backend.calls().contains("/unfinished"));
    }

    @Test
    public void anUnpaidRideOpensItsPaymentWhenTheAppOpens() throws Exception {
        host = SignedIn.user("91230024");
        Accounts.endedUnpaid(host.backend, "91230024", SignedIn.LAT, SignedIn.LNG);
        host.launch();
        host.until(() -> host.front() instanceof UseBikeHomeActivity);
        // The payment case lands on the same screen as a ride, told apart only by page_type, which
        // must be 3.
        assertEquals(3, host.front().getIntent().getIntExtra("page_type", 0));
    }

    @Test
    public void aRidePaidWhileTheAppWasAwayOffersItsSummaryAndUploadsItsPath() throws Exception {
        host = SignedIn.user("91230025");
        String orderno = Accounts.paidWhileAway(host.backend, "91230025", SignedIn.LAT, SignedIn.LNG);
        // the phone recorded the ride's path before the app was closed
        LocationDao path = new LocationDao();
        // Two stored points five minutes apart, the second 0.002 degrees of latitude further
        // north.
        path.insert(new LocationBean(orderno, SignedIn.LAT, SignedIn.LNG, 0, System.currentTimeMillis() - 600000, 4, 10));
        path.insert(new LocationBean(orderno, SignedIn.LAT + 0.002, SignedIn.LNG, 0, System.currentTimeMillis() - 300000, 4, 10));
        host.launch();
        ArrayList<View> detail = new ArrayList<>();
        host.until(() -> {
            detail.clear();
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(detail,
                        host.app.getString(R.string.trip_detail), View.FIND_VIEWS_WITH_TEXT);
            }
            // Removing every "[]" leaves an empty string only when the stored JSON is made of
            // empty brackets, which the test reads as the path having been sent and cleared; the
            // trip_detail button must also be showing.
            return "".equals(path.getOrderLocationsJson(orderno).replace("[]", "")) && !detail.isEmpty();
        });
        // Tapping the dialog's trip-detail button opens the ride summary.
        detail.get(0).performClick();
        host.until(() -> host.front() instanceof RiddingEndActivity);
        assertTrue(host.backend.calls().contains("/updateOrderStatus"));
    }

    @Test
    public void homeFillsTheSideBarOffersAnUpdateBindsThePushTokenAndResendsLockPasswords() throws Exception {
        host = SignedIn.user("91230022");
        // A newer version on the backend makes home offer an update.
        host.backend.latestVersion = "9.0.0";
        // OneSignal's server gave this device its player id; a ride's end left the lock's new passwords unsent
        ReflectionHelpers.setField(OneSignal.p().a(), "userId", "player-91230022");
        // The saved lock uses the MAC of a bike the backend has, so the resend can be matched to
        // it.
        String mac = host.backend.bikeNear(SignedIn.LAT, SignedIn.LNG, 1).mac;
        // Stores a lock with unsent new passwords and a token, in the shape PrefUtils expects.
        PrefUtils.setLock(new Gson().fromJson("{\"datetime\":\"1766000000\",\"newpwds\":\"1234,5678\",\"info\":{\"mac\":\""
                + mac + "\",\"token\":\"lock-token\"}}", Lock.class));

        host.launch();
        ArrayList<View> update = new ArrayList<>();
        host.until(() -> {
            update.clear();
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(update, "Version 9.0.0 is out",
                        View.FIND_VIEWS_WITH_TEXT);
            }
            // All four results are awaited together: the update dialog, the default name in the
            // side bar, the saved push-token flag, and the stored lock cleared once its passwords
            // are resent.
            return update.size() == 1 && host.front() instanceof OfoHomeActivity
                    && host.app.getString(R.string.default_username).equals(((TextView) host.front().findViewById(R.id.myName)).getText().toString())
                    && PrefUtils.getBoolean2("SAVE_PUSH_TOKEN_STATUS", false) && PrefUtils.getLock() == null;
        });
    }

    @Test
    public void theBannerLinkOpensThePassPage() throws Exception {
        host = SignedIn.atHome("91230023");
        // The banner's link leads to the pass purchase page.
        host.front().findViewById(R.id.banner_content_layout).performClick();
        host.until(() -> host.front() instanceof PurchasePassActivity);
    }
}
