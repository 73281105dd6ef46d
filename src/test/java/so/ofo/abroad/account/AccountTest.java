package so.ofo.abroad.account;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.about.AboutOfoActivity;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.settings.SettingsActivity;
import so.ofo.abroad.utils.PrefUtils;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Credit score, settings (about, sign out) and trip feedback for a signed-up user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class})
public class AccountTest {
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
        host.until(() -> host.texts().containsAll(Arrays.asList("101", "Ride ended", "+1", "Signed up", "+100")));
    }

    @Test
    public void aboutThenSignOut() throws Exception {
        host = Screens.atHome("65", "81230006", 1.35, 103.82);
        host.front().findViewById(R.id.setting).performClick();
        host.until(() -> host.front() instanceof SettingsActivity);
        final Activity settings = host.front();
        settings.findViewById(R.id.settings_about_layout).performClick();
        host.until(() -> host.front() instanceof AboutOfoActivity);
        host.front().onBackPressed();
        host.until(() -> host.front() == settings);

        settings.findViewById(R.id.settings_logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        host.until(() -> host.front() instanceof LoginSignupActivity);
        assertEquals("", PrefUtils.getString2("User_Token", ""));
        assertTrue(host.backend.calls().contains("/logout"));
    }

    @Test
    public void sendsFeedbackWithItsOptions() throws Exception {
        host = new Host();
        SignIn.signUp(host, "65", "81230007", 1.35, 103.82);
        // Options changed at 1500: fetched (and kept); a screen that knows of no newer change shows the kept ones.
        PageJumper.toFeedback(host.app, "1001", "1500");
        host.until(() -> host.front() != null && ((LinearLayout) host.front().findViewById(R.id.feedback_option_layout)).getChildCount() == 3);
        host.front().finish();
        PageJumper.toFeedback(host.app, "1001", "1200");
        host.run(100);
        final Activity feedback = host.front();
        assertEquals(3, ((LinearLayout) feedback.findViewById(R.id.feedback_option_layout)).getChildCount());
        assertEquals(1, java.util.Collections.frequency(host.backend.calls(), "/feedlist"));
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        LinearLayout options = (LinearLayout) feedback.findViewById(R.id.feedback_option_layout);
        assertEquals("Payment", ((CheckBox) options.getChildAt(1)).getText().toString());
        ((CheckBox) options.getChildAt(1)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_comment_et)).setText("Charged twice");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        host.until(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }
}
