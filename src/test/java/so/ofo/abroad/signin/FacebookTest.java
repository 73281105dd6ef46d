/*
 * One test that takes a guest from the tutorial through home to the log-in page, logs in with
 * Facebook, then checks a phone number by SMS code. Each step taps a view and waits for the front
 * activity, a toast or a call in the backend's log. A wrong code is first made from the real one,
 * so it always differs. After the right code, the stored user's name is compared with one built
 * from the Facebook user id.
 */
package so.ofo.abroad.signin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.login.fbverifycode.FBVerifyCodeActivity;
import so.ofo.abroad.ui.tutorial.TutorialActivity;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private Host host;

    @After
    public void stop() {
        // Stops the host created inside the test.
        host.stop();
    }

    /** Log in with Facebook (the Facebook app allows it), then verify the phone by SMS code (a wrong one is refused) and go home. */
    @Test
    public void facebookLoginThenPhoneCheck() throws Exception {
        host = new Host();
        SignIn.place(host, 38.9, -77.04);
        PrefUtils.setCountry(CountryUtil.findCountryByCode("US"));
        // Waits both for the tutorial and for a non-empty template token before "try now" is
        // tapped.
        host.launch().until(() -> host.front() instanceof TutorialActivity && TutorialPrefs.getTemplateToken().length() > 0);
        host.front().findViewById(R.id.tutorial_trynow_btn).performClick();
        // Also waits for the /api/gdpr/show call, so home has made that request before the report
        // icon is tapped.
        host.until(() -> host.front() instanceof OfoHomeActivity && host.backend.calls().contains("/api/gdpr/show"));
        host.front().findViewById(R.id.id_report_iv).performClick();
        // For a guest, the report icon leads to the log-in page, where the Facebook button is
        // tapped.
        host.until(() -> host.front() instanceof LoginSignupActivity).front().findViewById(R.id.facebook_login).performClick();

        Activity verify = host.until(() -> host.front() instanceof FBVerifyCodeActivity).front();
        ((EditText) verify.findViewById(R.id.fb_verify_mobile_et)).setText("2025550106");
        verify.findViewById(R.id.fb_verify_send_tv).performClick();
        // the user reads the code once the app says it was sent
        String sent = host.app.getString(R.string.fb_verify_sent);
        // Waits for the "sent" toast. Once it shows, the backend holds the code that is read
        // below.
        host.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        EditText code = (EditText) verify.findViewById(R.id.fb_verify_code_et);
        // Picks a code that cannot match: "1111" when the real code is "0000", and "0000"
        // otherwise. A real code of "4821" gives "0000".
        code.setText(host.backend.verifyCode("2025550106").equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.fb_verify_submit_btn).performClick();
        host.until(() -> "The verification code is wrong. Please check it and try again".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(host.backend.verifyCode("2025550106"));
        verify.findViewById(R.id.fb_verify_submit_btn).performClick();
        host.until(() -> host.front() instanceof OfoHomeActivity);
        // The expected name is "Rider " followed by the current Facebook access token's user id.
        assertEquals("Rider " + AccessToken.getCurrentAccessToken().getUserId(), PrefUtils.getUserInfo().getName());
    }
}
