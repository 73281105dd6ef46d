/*
 * Drives the app from a fresh launch through its start paths. A new user lands on the tutorial. A
 * signed-in user reaches home, and the next launch shows the splash screen. A guest enters home
 * from the tutorial. The test settings send requests to a second backend. Each test creates its
 * own Host in the shared host field, and stop ends it after every test, so each test assigns host
 * as its first step.
 */
package so.ofo.abroad.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.splash.SplashActivity;
import so.ofo.abroad.ui.splash.SplashModel;
import so.ofo.abroad.ui.testset.TestSetActivity;
import so.ofo.abroad.ui.tutorial.TutorialActivity;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;

    @After
    public void stop() {
        // Runs after every test, failed ones included, so one test's app does not run into the
        // next.
        host.stop();
    }

    /** A new user gets the tutorial; a signed-in one goes home, whose country config brings the splash ad for the next start. */
    @Test
    public void startRoutesNewUserToTutorialAndSignedInUserHome() throws Exception {
        host = new Host();
        // Waits for the prelogin request as well as the tutorial screen. Host.until throws an
        // AssertionError when its condition never holds, which fails the test.
        host.launch().until(() -> host.front() instanceof TutorialActivity && host.backend.calls().contains("/api/prelogin"));
        assertTrue(host.texts().contains("Find a bike nearby"));

        // Country code 65 with a point in Singapore. The same host is launched again so the next
        // launch runs as this signed-up user.
        SignIn.signUp(host, "65", "81230001", 1.35, 103.82);
        // Also waits until SplashModel holds a splash, so the third launch below has one to show.
        host.launch().until(() -> host.front() instanceof OfoHomeActivity && new SplashModel().getSplash() != null);
        assertTrue(host.backend.calls().contains("/countryConfig"));

        // A fixed 500 ms run rather than a wait on a condition, after which the splash must
        // already be in front.
        host.launch().run(500);
        assertEquals(SplashActivity.class, host.front().getClass());
        // A drawable on the image view shows the splash picture was loaded, not just the layout.
        assertNotNull(((ImageView) host.front().findViewById(R.id.splash_iv)).getDrawable());
        View skip = host.front().findViewById(R.id.splash_skip_tv);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skipping must lead back to home; until fails the test otherwise.
        skip.performClick();
        host.until(() -> host.front() instanceof OfoHomeActivity);
    }

    /** "Try now" on the tutorial opens home with the guest token: the guest banner, no sign-up asked. */
    @Test
    public void guestTriesTheAppWithoutSigningUp() throws Exception {
        host = new Host();
        // Waits for a non-empty guest token, which the Try now button relies on.
        host.launch().until(() -> host.front() instanceof TutorialActivity && TutorialPrefs.getTemplateToken().length() > 0);
        host.front().findViewById(R.id.tutorial_trynow_btn).performClick();
        // The free-rides banner shows home opened as a guest.
        host.until(() -> host.front() instanceof OfoHomeActivity && host.texts().contains("Free rides left to try: 1"));
    }

    /** The test settings (opened as a shake opens them) point the app at another server. */
    @Test
    public void testSettingsPointTheAppAtAnotherServer() throws Exception {
        host = new Host();
        host.launch().until(() -> host.front() instanceof TutorialActivity);
        // A second backend with its own call log, so requests to each can be told apart below.
        Backend other = Backend.start();
        // Opens the settings page directly rather than by shaking the device.
        PageJumper.toTestSet(host.front());
        Activity settings = host.until(() -> host.front() instanceof TestSetActivity).front();
        ((EditText) settings.findViewById(R.id.testset_server_et)).setText(other.url());
        settings.findViewById(R.id.testset_save_tv).performClick();
        assertEquals("Saved. Restart the app to use them.", ShadowToast.getTextOfLatestToast());
        // Opening the credit page makes a request that must reach the second backend.
        PageJumper.toCredit(host.front());
        host.until(() -> other.calls().contains("/api/credit/records"));
        other.stop();
        // The request must also be absent from the first backend, so it was redirected rather than
        // sent to both.
        assertFalse(host.backend.calls().contains("/api/credit/records"));
    }
}
