/*
 * Checks what follows the end of a ride. setUp signs in, loads the country settings and starts a
 * ride on the nearest bike. It sets the balance to 10, so the ride is paid as it ends, then locks
 * through the confirm button and waits for the end page. The first test rates the ride low twice
 * and follows the feedback page, counting backend calls to show the options are fetched once. The
 * other two share the ride's picture: to Twitter through an installed package, and to Facebook
 * through a WebView in a dialog.
 */
package so.ofo.abroad.ride;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.share.ShareManager;
import so.ofo.abroad.ui.feedback.FeedbackActivity;
import so.ofo.abroad.ui.trips.RiddingEndActivity;
import so.ofo.abroad.ui.trips.RiddingShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: after the ride, its summary, the end notice, a low rating and its feedback, sharing its picture (Twitter, Facebook). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Rider.DeviceCamera.class})
public class AfterRideTest {
    // The rider's phone number, also the key for the backend's user record.
    private static final String TEL = "2025550177";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn(TEL);
        ConfigManager2.getInstance().fetchCountryConfig("1", Rider.LAT, Rider.LNG, null);
        Rider.rideStartedEarlier(host, TEL, host.backend.bikeNear(Rider.LAT, Rider.LNG, 1).carno);
        // enough balance: the ride is paid as it ends
        host.backend.user(TEL).balance = 10;
        host.front().findViewById(R.id.id_ridding_end_tv).performClick();
        // The confirm view exists only after the end tap, so the test waits for it before
        // clicking.
        host.until(() -> host.front().findViewById(R.id.id_lock_confirm_tv) != null);
        host.front().findViewById(R.id.id_lock_confirm_tv).performClick();
        host.until(() -> host.front() instanceof RiddingEndActivity);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theSummaryIsShownAndALowRatingLeadsToFeedback() throws Exception {
        // The ride's charge as the summary formats it, with a space after the sign.
        assertTrue(host.texts().contains("$ 1.50"));
        // The end, status-update and wallet calls must all have reached the backend; containsAll
        // ignores their order and repeats.
        assertTrue(host.backend.calls().containsAll(Arrays.asList("/api/order/endBefore", "/updateOrderStatus", "/api/wallet")));
        final Activity end = host.front();
        // The trip reaches the end page as a parcelable extra; its order number is the key for the
        // backend's record.
        TripsBean trip = end.getIntent().getParcelableExtra("TRIP_BEAN");
        end.findViewById(R.id.rate_two).performClick();
        // the answer tells when the feedback options changed: feedback on this trip opens, its options fetched
        host.until(() -> host.front() instanceof FeedbackActivity && options(host.front()).getChildCount() == 3);
        assertEquals(host.app.getString(R.string.ride_end_rate_thanks), ShadowToast.getTextOfLatestToast());
        // The backend stored the two-star rating on that order.
        assertEquals(2, host.backend.order(trip.getOrderNo()).rate);
        // The feedback page was opened for this trip: its order number arrives under orderIdKey.
        assertEquals(trip.getOrderNo(), host.front().getIntent().getStringExtra(PageJumpKeys.orderIdKey));
        // rated again: no change since, so the kept options show
        host.front().finish();
        host.until(() -> host.front() == end);
        end.findViewById(R.id.rate_one).performClick();
        host.until(() -> host.front() instanceof FeedbackActivity && options(host.front()).getChildCount() == 3);
        final Activity feedback = host.front();
        // Both ratings opened feedback, yet the option list was fetched only once.
        assertEquals(1, Collections.frequency(host.backend.calls(), "/feedlist"));
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        // Submitting with nothing chosen is refused with the feedback_empty toast, and the page
        // stays open.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        // The second option is Payment. Checking it and adding a comment gives a submission that
        // is accepted.
        assertEquals("Payment", ((CheckBox) options(feedback).getChildAt(1)).getText().toString());
        ((CheckBox) options(feedback).getChildAt(1)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_comment_et)).setText("Charged twice");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        // An accepted submission finishes the feedback page and shows the thanks toast.
        host.until(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }

    // The container of the feedback page's options; its children are CheckBox views.
    private static LinearLayout options(Activity feedback) {
        return (LinearLayout) feedback.findViewById(R.id.feedback_option_layout);
    }

    @Test
    public void theRidesPictureIsSharedToTwitter() throws Exception {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Installs a package with Twitter's package name, so the share screen sees Twitter as
        // present on the device.
        shadowOf(host.app.getPackageManager()).installPackage(twitter);
        host.front().findViewById(R.id.id_ride_end_share_tv).performClick();
        host.until(() -> host.front() instanceof RiddingShareActivity);
        Activity share = host.front();
        // Outgoing intents are counted before the tap, so the wait below ends on the one the
        // Twitter button adds.
        int asked = host.outside.size();
        share.findViewById(R.id.share_twitter).performClick();
        host.until(() -> host.outside.size() > asked);
        // Returns RESULT_OK for the Twitter share request code, as the Twitter app would on
        // returning.
        Rider.result(share, ShareManager.SHARE_TW_CODE, Activity.RESULT_OK, null);
        // The share call, the image upload and the share-done call must all reach the backend.
        host.until(() -> host.backend.calls().containsAll(Arrays.asList("/share", "/api/upload/imgupload", "/shareDone")));
    }

    @Test
    public void theRidesLinkIsSharedOnFacebooksPage() throws Exception {
        // no Facebook app: the share goes through Facebook's web page (the app holds the internet permission)
        shadowOf(host.app).grantPermissions(Manifest.permission.INTERNET);
        host.front().findViewById(R.id.id_ride_end_share_tv).performClick();
        // the ride's card is uploaded (its loading closes) before its link can be shared
        host.until(() -> host.front() instanceof RiddingShareActivity && host.backend.calls().contains("/api/upload/imgupload")
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        Activity share = host.front();
        share.findViewById(R.id.share_facebook).performClick();
        // The wait ends once the latest dialog's window holds a WebView: Facebook's page.
        host.until(() -> ShadowDialog.getLatestDialog() != null && webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        // the rider posts on Facebook's page, which sends the browser back with the post
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Hands the WebView's client the redirect Facebook's page loads after a post, carrying the
        // post id.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?post_id=1_2");
        host.until(() -> host.backend.calls().containsAll(Arrays.asList("/share", "/api/upload/imgupload", "/shareDone")));
    }

    // Depth-first search: children are searched before the view itself, so the first WebView in
    // child order is returned. A view that is not a group returns itself if it is a WebView, and
    // null otherwise.
    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
