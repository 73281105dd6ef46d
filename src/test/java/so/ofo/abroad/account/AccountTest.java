/*
 * Each test signs a fresh phone number up through Screens.atHome and then drives the app by clicks
 * from home. It waits with Host.until for a screen or for texts, which fails with what is in front
 * if they never appear. @After stops the host's servers.
 */
package so.ofo.abroad.account;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.about.AboutOfoActivity;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.settings.SettingsActivity;
import so.ofo.abroad.utils.PrefUtils;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Credit score and settings (about, sign out) for a signed-up user (trip feedback: AfterRideTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Each test sets this itself because each uses its own phone number. stop() needs it to be
     * set.
     */
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void showsTheCreditScoreAndItsHistory() throws Exception {
        host = Screens.atHome("65", "81230002", 1.35, 103.82);
        Accounts.endedOutsideParking(host.backend, "81230002", 1.35, 103.82);
        host.front().findViewById(R.id.myCreditScore).performClick();
        // The score of 101 is 100 for signing up plus 1 for the ended ride. Each of these is
        // expected as its own history line with its label.
        host.until(() -> host.texts().containsAll(Arrays.asList("101", "Ride ended", "+1", "Signed up", "+100")));
    }

    @Test
    public void aboutThenSignOut() throws Exception {
        host = Screens.atHome("65", "81230006", 1.35, 103.82);
        host.front().findViewById(R.id.setting).performClick();
        host.until(() -> host.front() instanceof SettingsActivity);
        // This instance is kept so that the identity check after Back proves the same settings
        // screen came back, not a new one.
        final Activity settings = host.front();
        settings.findViewById(R.id.settings_about_layout).performClick();
        host.until(() -> host.front() instanceof AboutOfoActivity);
        // Back finishes About. The host's run loop then removes the finishing activity and resumes
        // the settings screen under it.
        host.front().onBackPressed();
        host.until(() -> host.front() == settings);

        settings.findViewById(R.id.settings_logout_btn).performClick();
        // The right button of the sign-out dialog is the one that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        host.until(() -> host.front() instanceof LoginSignupActivity);
        // With "" as the default, this passes whether the token was emptied or removed.
        assertEquals("", PrefUtils.getString2("User_Token", ""));
        assertTrue(host.backend.calls().contains("/logout"));
    }
}
