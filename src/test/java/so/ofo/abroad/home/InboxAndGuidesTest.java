/*
 * These Robolectric tests cover pages that home opens: the inbox detail from its card and from the
 * list, the rebalance area behind a fee banner, and the scooter guide. Before launch each test
 * sets backend state, for example marking the pass offer or privacy notice as seen, so nothing
 * covers the card under test. touch sends raw motion events to the window, so a scroll and a tap
 * can be told apart the way they are on a device.
 */
package so.ofo.abroad.home;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.MapTouch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.guide.ScooterGuideActivity;
import so.ofo.abroad.ui.home.HomeBottomCard;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.home.RebalanceAreaActivity;
import so.ofo.abroad.ui.inbox.InboxDetailActivity;
import so.ofo.abroad.ui.inbox.InboxListActivity;
import so.ofo.abroad.utils.PrefUtils;
import stubs.backend.Accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pages home opens: inbox detail and list, the rebalance area of a fee banner, the scooter guide. */
@RunWith(RobolectricTestRunner.class)
public class InboxAndGuidesTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Once the screen has settled, puts a finger on the window where the view shows and lifts it
     * {@code slide} pixels higher, as a finger on the screen would: 0 is a tap.
     */
    private void touch(View view, float slide) {
        // Waits one second before and after, so animations settle first and whatever the gesture
        // opens has time to start.
        host.run(1000);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates: a 200x100 view at (0, 1000) gives x 100, y
        // 1050, and a slide of 400 moves and lifts at y 650.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go to the decor view, so the card's parents can claim the gesture as a scroll
        // before the card gets a click.
        View window = host.front().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 25, MotionEvent.ACTION_MOVE, x, y - slide, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y - slide, 0));
        host.run(1000);
    }

    @Test
    public void theInboxCardOpensItsDetailAndTheListOpensEachOne() throws Exception {
        // no pass offer to cover the card
        host = SignedIn.user("91230051");
        // Marking the pass offer as seen keeps it from covering the inbox card.
        Accounts.passOfferSeen(host.backend, "91230051");
        host.launch();
        host.until(() -> host.texts().contains("Scan the code on a bike to start your first ride."));
        touch(host.front().findViewById(R.id.inbox_item_content_tv), 400); // a scroll over the card opens nothing
        assertTrue(host.front() instanceof OfoHomeActivity);
        touch(host.front().findViewById(R.id.inbox_item_content_tv), 0);
        host.until(() -> host.front() instanceof InboxDetailActivity && host.texts().contains("Scan the code on a bike to start your first ride."));
        host.front().finish();
        host.until(() -> host.front() instanceof OfoHomeActivity);

        ((HomeBottomCard) host.front().findViewById(R.id.bottom_zone)).shareInbox();
        host.until(() -> host.front() instanceof InboxListActivity
                && ((RecyclerView) host.front().findViewById(R.id.inbox_list_rv)).getChildCount() > 0);
        RecyclerView list = (RecyclerView) host.front().findViewById(R.id.inbox_list_rv);
        // The click goes to the row's inner layout, not the row itself.
        list.getChildAt(0).findViewById(R.id.id_inbox_item_layout).performClick();
        host.until(() -> host.front() instanceof InboxDetailActivity);
    }

    @Test
    public void aRebalanceFeeBannerShowsTheParkingAreas() throws Exception {
        host = SignedIn.user("91230052");
        // A ride that ended outside a parking area gives home the fee banner.
        Accounts.endedOutsideParking(host.backend, "91230052", SignedIn.LAT, SignedIn.LNG);
        host.launch();
        host.until(() -> host.texts().contains("Your last ride ended outside a parking area: S$2.00 rebalance fee"));
        host.front().findViewById(R.id.banner_content_layout).performClick();
        // The page must show the fee text with the same S$2.00 and exactly one area drawn on its
        // map.
        host.until(() -> host.front() instanceof RebalanceAreaActivity && host.texts().contains(host.app.getString(R.string.rebalance_area_fee, "S$2.00"))
                && MapTouch.polygons(MapTouch.mapOf(host.front().getWindow().getDecorView())) == 1);
    }

    @Test
    public void theHomeEntryOpensTheScooterGuide() throws Exception {
        host = SignedIn.user("91230053");
        // Marking the privacy notice as seen keeps it from covering the guide entry.
        Accounts.privacyNoticeSeen(host.backend, "91230053");
        host.launch();
        host.until(() -> host.front() instanceof OfoHomeActivity && host.texts().contains("How to ride a scooter"));
        host.front().findViewById(R.id.id_home_activity_tv).performClick();
        host.until(() -> host.front() instanceof ScooterGuideActivity);
        host.front().findViewById(R.id.id_guide_confirm_tv).performClick();
        host.until(() -> host.front() instanceof OfoHomeActivity);
        // Confirming the guide must clear the first-scooter-scan flag.
        assertFalse(PrefUtils.isFirstScanScooter());
    }
}
