/*
 * Tests the trip list and a trip's detail for one signed-in number. rides() builds a history by
 * calling the app's own repository and ride model directly. A shared callback stores each answer
 * in a one-slot array, and await polls that array. The list test then opens the list through
 * PageJumper and watches the RecyclerView's adapter count as pages load and a trip is deleted. The
 * share test registers a package, taps through to the detail and its share dialog, and hands the
 * activity a result.
 */
package so.ofo.abroad.ride;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.share.ShareManager;
import so.ofo.abroad.ui.trips.TripsDetailActivity;
import so.ofo.abroad.ui.trips.TripsListActivity;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikeRepository;
import stubs.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the trip list (pages, delete) and a trip's detail with its share. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * Used both to sign in and to find this rider's current ride on the backend.
     */
    private static final String TEL = "2025550155";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn(TEL);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Rides taken earlier: each one started and ended with the app's own requests, paid from the balance. */
    private void rides(int count) {
        // Every ride uses the same nearby bike, and each loop ends its order before the next one
        // starts.
        Backend.Bike bike = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1);
        // A one-element array, so that the anonymous callback and the lambda in await can write
        // and read one shared answer while the captured local stays effectively final.
        final Object[] answer = new Object[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Throwable e, int type) {
                answer[0] = e;
            }

            @Override
            public void onSuccess(BaseBean response) {
                answer[0] = response;
            }
        };
        // The end position passed to endOrder is the rider's default position, with an empty
        // provider name.
        Location here = new Location("");
        here.setLatitude(Rider.LAT);
        here.setLongitude(Rider.LNG);
        for (int i = 0; i < count; i++) {
            // Cleared before each request, so await waits for this request's answer and not the
            // last one's.
            answer[0] = null;
            new UseBikeRepository().requestUseBikeInfo("" + Rider.LAT, "" + Rider.LNG, "0", "0", bike.carno, callback);
            await(answer);
            // Sets a balance of 10 on the riding user before the ride ends, so the end request
            // finds money to pay the trip from.
            host.backend.riding(TEL).user.balance = 10;
            // Assumes the start request succeeded. An error would leave a Throwable in the slot,
            // and this cast would throw a ClassCastException.
            UseBikeBean order = (UseBikeBean) ((Bean) answer[0]).getValues();
            answer[0] = null;
            new UseBikeRidingModel().endOrder(order.getOrderno(), bike.carno, "0", 0, here, callback);
            await(answer);
        }
    }

    private void await(Object[] answer) {
        // Returns once the callback has stored either a response or an error.
        host.until(() -> answer[0] != null);
    }

    /** The trip list in front, or null. */
    private RecyclerView list() {
        // Looks up the view only while the list activity is in front, so wait conditions can call
        // this before the list opens.
        return host.front() instanceof TripsListActivity ? (RecyclerView) host.front().findViewById(R.id.id_trips_rv) : null;
    }

    @Test
    public void theListLoadsPageByPageAndATripCanBeDeleted() throws Exception {
        // Eleven trips: as the comment below says, the first load shows the totals row plus ten
        // trips, which is 11 items. Scrolling to position 10 loads the eleventh trip, giving 12
        // items. The delete then brings the count back to 11.
        rides(11);
        PageJumper.toTripsList(host.app);
        // the totals, then the first ten trips
        host.until(() -> list() != null && list().getAdapter().getItemCount() == 11);
        assertTrue(host.texts().contains("/11"));
        RecyclerView list = list();
        list.scrollToPosition(10);
        host.until(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(1);
        host.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the first trip, because position 0 holds the totals.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        host.until(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(host.backend.calls().contains("/tripdel"));
    }

    @Test
    public void aTripsDetailIsSharedToTwitter() throws Exception {
        rides(1);
        // Registers a package with the name com.twitter.android in the shadow package manager
        // before the detail opens, so the app sees that package as installed.
        shadowOf(host.app.getPackageManager()).installPackage(twitter());
        PageJumper.toTripsList(host.app);
        host.until(() -> list() != null && list().findViewHolderForAdapterPosition(1) != null);
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.trip_list_item_content).performClick();
        host.until(() -> host.front() instanceof TripsDetailActivity);
        ((TripsDetailActivity) host.front()).onMenuClicked();
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Counts the entries in host.outside before the tap, so the wait below can spot the entry
        // the share adds.
        int asked = host.outside.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_twitter).performClick();
        host.until(() -> host.outside.size() > asked);
        // Twitter hands the rider back: the server hears of the share
        Rider.result(host.front(), ShareManager.SHARE_TW_CODE, Activity.RESULT_OK, null);
        host.until(() -> Rider.dialogTexts().contains(host.app.getString(R.string.share_thanks)));
        assertTrue(host.backend.calls().containsAll(Arrays.asList("/api/share/shareRide", "/shareDone")));
    }

    /**
     * Only the package name is set. That is all this test relies on.
     */
    private static PackageInfo twitter() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.twitter.android";
        return info;
    }
}
