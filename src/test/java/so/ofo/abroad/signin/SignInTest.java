/*
 * Sign-in flows run against a new host placed at 38.9, -77.04 with the US country set, both done
 * before each test. guestToSignUp takes a guest from the tutorial through home to the log-in page.
 * enterCode waits for the backend's SMS code and taps it on the page's keypad, either correct or
 * with every digit off by one. click searches a view tree for a text and taps it; the tests use it
 * for dialog messages and buttons. The tests mix these with SignIn helpers and wait on the front
 * activity, toasts, messages, the stored token and the backend's call log.
 */
package so.ofo.abroad.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.pagejump.PageJumpRouter;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.countrylist.CountryListActivity;
import so.ofo.abroad.ui.freeweek.FreeWeekActivity;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.onboarding.OnboardingActivity;
import so.ofo.abroad.ui.settings.SettingsActivity;
import so.ofo.abroad.ui.wallet.deposit.DepositOrRefundActivity;
import so.ofo.abroad.ui.tutorial.TutorialActivity;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.widget.AutoStyledEditText;

/** Sign-up, log-in, country choice, the e-mail question, an expired session and sign-out, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        SignIn.place(host, 38.9, -77.04);
        PrefUtils.setCountry(CountryUtil.findCountryByCode("US"));
    }

    @After
    public void stop() {
        host.stop();
    }

    /** A guest taps sign-up on home, gives phone, e-mail and the SMS code; the new US user lands on home with onboarding. */
    @Test
    public void signUpWithPhoneEmailAndCode() {
        Activity signUp = guestToSignUp();
        ((EditText) signUp.findViewById(R.id.mobile_edit_text)).setText("2025550101");
        // For a US sign-up the e-mail field is shown.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.enter_mail_editext).getVisibility());
        ((AutoStyledEditText) signUp.findViewById(R.id.enter_mail_editext)).setText("rider@mail.example");
        // the typed e-mail shows: the field keeps its layout's text size
        assertTrue(((TextView) signUp.findViewById(R.id.enter_mail_editext).findViewById(R.id.input_edittext)).getTextSize() > 0);
        signUp.findViewById(R.id.login_next_btn).performClick();
        enterCode(signUp, "2025550101", true);
        host.until(() -> host.front() instanceof OnboardingActivity);
        // Sign-up must have requested /userInfo and stored the typed phone in the saved user info.
        assertTrue(host.backend.calls().contains("/userInfo"));
        assertEquals("2025550101", PrefUtils.getUserInfo().getTel());
    }

    /** The routes after sign-up by the server's jump type: a free week in the United Kingdom, the deposit in Singapore. */
    @Test
    public void newUserIsRoutedByJumpType() {
        // Both sign-ups run one after the other on the same host. The second opens the log-in page
        // through PageJumper from wherever the first one ended.
        signUpIn("GB", 51.51, -0.13, "7700900101");
        host.until(() -> host.front() instanceof FreeWeekActivity);
        signUpIn("SG", 1.35, 103.82, "81230002");
        host.until(() -> host.front() instanceof DepositOrRefundActivity);
    }

    private void signUpIn(String country, double lat, double lng, String tel) {
        SignIn.place(host, lat, lng);
        PrefUtils.setCountry(CountryUtil.findCountryByCode(country));
        // Opens the log-in page straight in sign-up mode, skipping the tutorial and home.
        PageJumper.toLoginSignupWithType(host.app, "HomePage", LoginSignupActivity.SIGNUP_TYPE);
        Activity signUp = host.until(() -> host.front() instanceof LoginSignupActivity).front();
        ((EditText) signUp.findViewById(R.id.mobile_edit_text)).setText(tel);
        ((AutoStyledEditText) signUp.findViewById(R.id.enter_mail_editext)).setText("rider@mail.example");
        signUp.findViewById(R.id.login_next_btn).performClick();
        enterCode(signUp, tel, true);
    }

    /** The checks of the form and the code: a number not signed up (log-in offers sign-up), a malformed number and e-mail, a wrong SMS code. */
    @Test
    public void mistakenInputShowsItsMessage() {
        Activity signUp = guestToSignUp();
        // Switches to the log-in tab. The number was never signed up, so the server's answer
        // brings a dialog.
        signUp.findViewById(R.id.login_login_tab_tv).performClick();
        ((EditText) signUp.findViewById(R.id.mobile_edit_text)).setText("2025550102");
        signUp.findViewById(R.id.login_next_btn).performClick();
        // click() doubles as a search here: it returns true only once the dialog's message is
        // found, and that TextView gets tapped along the way.
        host.until(() -> ShadowDialog.getLatestDialog() != null
                && click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This number has not signed up yet. Sign up now?"));
        // Tapping "Sign up" turns the page to sign-up mode. The next lines check that the e-mail
        // field shows and the number is kept.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign up");
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.enter_mail_editext).getVisibility());
        EditText mobile = (EditText) signUp.findViewById(R.id.mobile_edit_text);
        assertEquals("2025550102", mobile.getText().toString());
        // A letter in the number and an e-mail with no dot after the @ both fail their checks.
        mobile.setText("20255x0102");
        ((AutoStyledEditText) signUp.findViewById(R.id.enter_mail_editext)).setText("rider@mail");
        signUp.findViewById(R.id.login_next_btn).performClick();
        // Gives the page time to show both messages before they are read.
        host.run(300);
        TextView phoneMessage = (TextView) signUp.findViewById(R.id.id_login_msg_tv);
        assertEquals(View.VISIBLE, phoneMessage.getVisibility());
        assertEquals("Please enter a valid phone number", phoneMessage.getText().toString());
        assertTrue(host.texts().contains("Please check the spelling of your email"));
        // With an empty number the next button is disabled.
        mobile.setText("");
        assertFalse(signUp.findViewById(R.id.login_next_btn).isEnabled());

        mobile.setText("2025550102");
        ((AutoStyledEditText) signUp.findViewById(R.id.enter_mail_editext)).setText("rider@mail.example");
        signUp.findViewById(R.id.login_next_btn).performClick();
        // right is false, so every digit is shifted and the code is wrong.
        enterCode(signUp, "2025550102", false);
        TextView codeMessage = (TextView) signUp.findViewById(R.id.id_verify_msg_tv);
        // The message shows only after the server replies, so the test waits for it.
        host.until(() -> codeMessage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, codeMessage.getVisibility());
        assertEquals("The verification code is wrong. Please check it and try again", codeMessage.getText().toString());
        assertEquals(LoginSignupActivity.class, host.front().getClass());
    }

    /** A signed-up user who is signed out starts the app: home needs sign-in, so log-in opens; after the code, home resumes. */
    @Test
    public void logInThenThePendingJumpResumes() {
        SignIn.signUp(host, "1", "2025550103", 38.9, -77.04);
        // Removing the stored token signs the user out while the account stays on the backend.
        PrefUtils.remove("User_Token");
        host.launch();
        host.until(() -> host.front() instanceof LoginSignupActivity);
        Activity login = host.front();
        // While log-in is shown, the jump to home is held as pending. The check after log-in shows
        // it has been used up.
        assertTrue(PageJumpRouter.getInstance().hasPendingJump());
        ((EditText) login.findViewById(R.id.mobile_edit_text)).setText("2025550103");
        login.findViewById(R.id.login_next_btn).performClick();
        enterCode(login, "2025550103", true);
        host.until(() -> host.front() instanceof OfoHomeActivity);
        assertFalse(PageJumpRouter.getInstance().hasPendingJump());
        assertTrue(PrefUtils.getString2("User_Token", "").length() > 0);
    }

    /** The flag opens the country list; the side index jumps to a letter, the row tapped gives its calling code, and the position's country is offered. */
    @Test
    public void chooseCountryAndCallingCode() {
        Activity signUp = guestToSignUp();
        signUp.findViewById(R.id.id_login_flag_layout).performClick();
        host.until(() -> host.front() instanceof CountryListActivity);
        Activity list = host.front();
        View sidebar = list.findViewById(R.id.country_list_sidebar);
        sidebar.draw(new Canvas());
        // getHeight() / 27 is integer division and is then widened to float. With a height of 540
        // this gives 20. 'S' - 'A' is 18, so y = 20 * 18 + 1 = 361, just inside the 'S' row.
        float letterHeight = sidebar.getHeight() / 27;
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, letterHeight * ('S' - 'A') + 1, 0));
        host.run(100);
        ListView listView = (ListView) list.findViewById(R.id.country_list_lv);
        // After the index jump, the first visible row is the first country under S, which is
        // checked to be Singapore.
        int position = listView.getFirstVisiblePosition();
        CountryBean country = (CountryBean) listView.getItemAtPosition(position);
        assertEquals("Singapore", country.getCountryName());
        // Taps the row by position, with no view and an id of 0, and the country list then returns
        // to the sign-up page.
        listView.performItemClick(null, position, 0);
        host.until(() -> host.front() == signUp);
        assertEquals("+65", ((TextView) host.front().findViewById(R.id.id_login_country_code_tv)).getText().toString());

        // the country of the device's position (the Washington stand-in position): its row gives +1 again
        signUp.findViewById(R.id.id_login_flag_layout).performClick();
        // Waits until the country list is in front and its location row is shown.
        View located = host.until(() -> host.front() instanceof CountryListActivity
                && host.front().findViewById(R.id.country_location_layout).isShown()).front().findViewById(R.id.country_location_layout);
        assertEquals("United States", ((TextView) located.findViewById(R.id.country_location_name_tv)).getText().toString());
        located.performClick();
        host.until(() -> host.front() == signUp);
        assertEquals("+1", ((TextView) signUp.findViewById(R.id.id_login_country_code_tv)).getText().toString());
    }

    /** Before sign-in the app asks whether sign-up needs an e-mail; in Singapore it does not, so the phone alone goes on. */
    @Test
    public void signUpAsksForEmailOnlyWhereNeeded() {
        // Moves the position to 1.35, 103.82 before the guest reaches log-in, so the /api/prelogin
        // check is made from there.
        SignIn.place(host, 1.35, 103.82);
        Activity signUp = guestToSignUp();
        assertTrue(host.backend.calls().contains("/api/prelogin"));
        assertEquals(View.GONE, signUp.findViewById(R.id.enter_mail_editext).getVisibility());
        ((EditText) signUp.findViewById(R.id.mobile_edit_text)).setText("81230007");
        // With the e-mail field gone, the phone number alone enables the next button.
        assertTrue(signUp.findViewById(R.id.login_next_btn).isEnabled());
    }

    /** An expired session (10003) leads back to sign-in with the session dropped; so does signing out in settings. */
    @Test
    public void expiredSessionAndSignOutLeadBackToSignIn() {
        // Marks whatever SignIn.signUp returns for this user as expired on the backend before the
        // app launches.
        host.backend.expire(SignIn.signUp(host, "1", "2025550104", 38.9, -77.04));
        host.launch().until(() -> host.front() instanceof OfoHomeActivity);
        // Trips needs the session. The expired answer sends the app to log-in with the expiry
        // toast and an empty stored token.
        host.front().findViewById(R.id.trips).performClick();
        host.until(() -> host.front() instanceof LoginSignupActivity);
        assertEquals(host.app.getString(R.string.api_error_session_expired), ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtils.getString2("User_Token", ""));

        // A second user signs up on the same host to test signing out.
        SignIn.signUp(host, "1", "2025550105", 38.9, -77.04);
        host.launch().until(() -> host.front() instanceof OfoHomeActivity);
        host.front().findViewById(R.id.setting).performClick();
        host.until(() -> host.front() instanceof SettingsActivity);
        host.front().findViewById(R.id.settings_logout_btn).performClick();
        // Confirms the sign-out dialog by its button text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        host.until(() -> host.front() instanceof LoginSignupActivity);
        assertEquals("", PrefUtils.getString2("User_Token", ""));
        assertTrue(host.backend.calls().contains("/logout"));
        // the phone stays offered for the next log-in
        assertEquals("2025550105", ((EditText) host.front().findViewById(R.id.mobile_edit_text)).getText().toString());
    }

    /** Taps the text shown in this view tree; whether it is there. */
    private static boolean click(View view, String text) {
        // contentEquals compares against the view's CharSequence, so any TextView subclass with
        // exactly this text matches. The search is depth-first and stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        // The instanceof test is checked on each pass, so a view that is not a group is never cast
        // and its loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private Activity guestToSignUp() {
        host.launch();
        host.until(() -> host.front() instanceof TutorialActivity && TutorialPrefs.getTemplateToken().length() > 0);
        host.front().findViewById(R.id.tutorial_trynow_btn).performClick();
        host.until(() -> host.front() instanceof OfoHomeActivity && host.backend.calls().contains("/api/gdpr/show"));
        host.front().findViewById(R.id.id_report_iv).performClick();
        host.until(() -> host.front() instanceof LoginSignupActivity);
        return host.front();
    }

    /** Waits for the SMS sent to `tel`, types its code (or a wrong one) on the page's number pad and submits it. */
    private void enterCode(Activity activity, String tel, boolean right) {
        // Waits for both the code on the backend and the keypad on the page, since either can come
        // first.
        host.until(() -> host.backend.verifyCode(tel) != null && activity.findViewById(R.id.id_keyboard_view) != null);
        View keyboard = activity.findViewById(R.id.id_keyboard_view);
        for (char digit : host.backend.verifyCode(tel).toCharArray()) {
            // Keys are found by their tag, which is the digit's text. In wrong mode each digit d
            // becomes (d + 1) % 10, so "1909" is typed as "2010".
            keyboard.findViewWithTag(String.valueOf(right ? digit : (char) ('0' + (digit - '0' + 1) % 10))).performClick();
        }
        // Submits whatever code the taps above entered.
        activity.findViewById(R.id.verify_go).performClick();
    }
}
