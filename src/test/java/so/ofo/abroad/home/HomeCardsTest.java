/*
 * These Robolectric tests cover the cards on the home screen. The first test signs a new rider in,
 * waits for the banner, pass offer, privacy notice and inbox card, then defers the offer and
 * agrees to the notice on its web page. tapOnPage stands in for a tap on that page by calling the
 * bridge method named in the button's onclick. The second test sets a pass that ends soon on the
 * backend before launch, then checks that the renew prompt opens its page and that "later" keeps
 * it closed on the next launch.
 */
package so.ofo.abroad.home;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.renew.manual.ManuallyRenewActivity;
import so.ofo.abroad.ui.webview.FullScreenWebViewActivity;
import so.ofo.abroad.widget.CollapseView;
import so.ofo.abroad.widget.WebViewWithProgressBar;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cards of the home screen: banner, pass offer, privacy notice, inbox (activity list), manual-renew prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aNewRiderSeesTheBannerThePassOfferAndTheInboxAndAgreesToThePrivacyNotice() throws Exception {
        host = SignedIn.atHome("91230011");
        // All four cards are awaited in one condition, since they can arrive in any order.
        host.until(() -> host.texts().containsAll(Arrays.asList("Ride more for less: get a pass", "Unlimited rides with a pass")) && host.texts().toString().contains("Your privacy")
                && host.texts().toString().contains("Scan the code on a bike to start your first ride."));
        // Showing the privacy card must go through the /api/gdpr/show call.
        assertTrue(host.backend.calls().contains("/api/gdpr/show"));

        // Putting off the pass offer must reach the backend's "later" endpoint.
        host.front().findViewById(R.id.option_tv).performClick();
        host.until(() -> host.backend.calls().contains("/api/pass/gmp/later"));

        host.front().findViewById(R.id.last_step_signup).performClick();
        host.until(() -> host.front() instanceof FullScreenWebViewActivity);
        // The notice opens the backend's privacy page in the full-screen web view, passed as the
        // WEBVIEW_URL extra.
        assertEquals(host.backend.url() + "privacy", host.front().getIntent().getStringExtra("WEBVIEW_URL"));
        tapOnPage(host, "I agree");
        // Agreeing must return to home, which then shows the "Scan to unlock" action.
        host.until(() -> host.front() instanceof OfoHomeActivity && host.texts().contains("Scan to unlock"));
    }

    /** Taps the button with this label on the page in front: Robolectric runs no script, so it calls the bridge method its onclick names. */
    private static void tapOnPage(Host host, String label) throws Exception {
        WebView web = ((WebViewWithProgressBar) host.front().findViewById(R.id.full_screen_web_view)).getWebView();
        // The "\A" delimiter makes Scanner return the whole stream as one token, which is the full
        // HTML of the loaded page.
        String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream()).useDelimiter("\\A").next();
        Matcher onclick = Pattern.compile("onclick=\"(\\w+)\\.(\\w+)\\(\\)\">" + Pattern.quote(label) + "<").matcher(page);
        // The page is the failure message, so a broken match shows the HTML it was run against.
        assertTrue(page, onclick.find());
        Object bridge = shadowOf(web).getJavascriptInterface(onclick.group(1));
        // The method is found by name with no parameters, so a bridge method that takes arguments
        // would not match.
        bridge.getClass().getMethod(onclick.group(2)).invoke(bridge); // the test runs on the main looper
    }

    @Test
    public void aPassEndingSoonPromptsAManualRenewalUnlessPutOffForLater() throws Exception {
        // The user is signed in but the app isn't launched yet, so the pass state below is in
        // place before home loads.
        host = SignedIn.user("91230012");
        Accounts.passEndingSoon(host.backend, "91230012");
        host.launch();
        // The renew prompt counts as showing when its CollapseView is expanded.
        host.until(() -> host.front() instanceof OfoHomeActivity
                && ((CollapseView) host.front().findViewById(R.id.cv_manually_renew_container)).isExpanded());
        Activity home = host.front();
        home.findViewById(R.id.tv_home_manually_renew).performClick();
        host.until(() -> host.front() instanceof ManuallyRenewActivity);
        host.front().finish();
        host.until(() -> host.front() == home);

        home.findViewById(R.id.tv_home_remind_later).performClick();
        // "Remind later" collapses the prompt right away.
        host.until(() -> !((CollapseView) home.findViewById(R.id.cv_manually_renew_container)).isExpanded());
        // opened again within 12 hours: the prompt waits
        home.finish();
        host.run(500);
        host.launch();
        // Waits up to ten seconds of real time until this launch has made its own /api/pass/popup
        // call, the second one overall.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && Collections.frequency(host.backend.calls(), "/api/pass/popup") < 2; ) {
            host.run(100);
        }
        // The extra second gives a late expansion time to show before the prompt is checked as
        // still closed.
        host.run(1000);
        assertTrue(host.front() instanceof OfoHomeActivity);
        assertFalse(((CollapseView) host.front().findViewById(R.id.cv_manually_renew_container)).isExpanded());
    }
}
