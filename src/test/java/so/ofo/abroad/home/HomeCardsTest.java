package so.ofo.abroad.home;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.renew.manual.ManuallyRenewActivity;
import so.ofo.abroad.ui.webview.FullScreenWebViewActivity;
import so.ofo.abroad.widget.CollapseView;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cards of the home screen: banner, pass offer, privacy notice, inbox (activity list), manual-renew prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aNewRiderSeesTheBannerThePassOfferThePrivacyNoticeAndTheInbox() throws Exception {
        host = SignedIn.atHome("91230011");
        String texts = host.texts().toString();
        assertTrue(texts, texts.contains("Ride more for less: get a pass"));
        assertTrue(texts, texts.contains("Unlimited rides with a pass"));
        assertTrue(texts, texts.contains("Your privacy"));
        assertTrue(texts, texts.contains("Your first ride is on us."));
        assertTrue(host.backend.calls().contains("/api/gdpr/show"));

        host.front().findViewById(R.id.option_tv).performClick();
        SignedIn.await(host, "/api/pass/gmp/later");
        assertTrue(host.backend.calls().contains("/api/pass/gmp/later"));

        host.front().findViewById(R.id.last_step_signup).performClick();
        host.run(500);
        assertTrue(String.valueOf(host.front()), host.front() instanceof FullScreenWebViewActivity);
        assertEquals(host.backend.url() + "privacy", host.front().getIntent().getStringExtra("WEBVIEW_URL"));
    }

    @Test
    public void aPassEndingSoonPromptsAManualRenewalUnlessPutOffForLater() throws Exception {
        host = SignedIn.user("91230012");
        Accounts.passEndingSoon(host.backend, "91230012");
        host.launch();
        SignedIn.await(host, "/api/pass/popup");
        Activity home = host.front();
        assertTrue(((CollapseView) home.findViewById(R.id.cv_manually_renew_container)).isExpanded());
        home.findViewById(R.id.tv_home_manually_renew).performClick();
        host.run(1000);
        assertTrue(host.front() instanceof ManuallyRenewActivity);
        host.front().finish();
        host.run(500);

        home.findViewById(R.id.tv_home_remind_later).performClick();
        host.run(500);
        assertFalse(((CollapseView) home.findViewById(R.id.cv_manually_renew_container)).isExpanded());
        // opened again within 12 hours: the prompt waits
        home.finish();
        host.run(500);
        host.launch();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && Collections.frequency(host.backend.calls(), "/api/pass/popup") < 2; ) {
            host.run(100);
        }
        host.run(1000);
        assertTrue(host.front() instanceof OfoHomeActivity);
        assertFalse(((CollapseView) host.front().findViewById(R.id.cv_manually_renew_container)).isExpanded());
    }
}
