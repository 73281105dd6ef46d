/*
 * Checks the app's in-app web pages under Robolectric. A signed-up user's first home screen offers
 * a privacy card that opens a full-screen page; Settings, About and its terms link open a titled
 * page. The test reaches each page's WebView through the WebViewWithProgressBar wrapper and calls
 * its JavaScript bridge objects directly in Java, finding them by the names the page registered
 * them under. Robolectric's WebView shadow supplies the last loaded URL, the registered interfaces
 * and the WebViewClient for the checks.
 */
package so.ofo.abroad.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.about.AboutOfoActivity;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.settings.SettingsActivity;
import so.ofo.abroad.ui.webview.CommonWebviewActivity;
import so.ofo.abroad.ui.webview.FullScreenWebViewActivity;
import so.ofo.abroad.widget.WebViewWithProgressBar;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Assigned inside the test; stop() runs after it.
     */
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The privacy card opens its page full screen, whose bridge leads back home; About's links open titled
     * pages (from the test settings' web address) that keep their title, whose bridge hands the page the token and closes it.
     */
    @Test
    public void titledAndFullScreenPagesWithTheirBridges() throws Exception {
        host = new Host();
        // The token returned by sign-up is what the globals bridge must later hand to the page.
        String token = SignIn.signUp(host, "1", "2025550111", 38.9, -77.04);
        // Waiting for the card's text as well as the activity means the click below searches a
        // view tree that already holds the card.
        host.launch().until(() -> host.front() instanceof OfoHomeActivity && host.texts().contains("Your privacy"));
        // The search starts at the decor view, so the OK button is found anywhere in the window.
        click(host.front().getWindow().getDecorView(), "OK");
        WebView page = web(host.until(() -> host.front() instanceof FullScreenWebViewActivity).front().findViewById(R.id.full_screen_web_view));
        // Page addresses are the backend's base URL plus a path, so the check follows whatever URL
        // the host's backend serves on.
        assertEquals(host.backend.url() + "privacy", shadowOf(page).getLastLoadedUrl());
        // Called in Java as page script would call it; it must bring the home screen back.
        bridge(page).backToHome();
        host.until(() -> host.front() instanceof OfoHomeActivity);

        host.front().findViewById(R.id.setting).performClick();
        host.until(() -> host.front() instanceof SettingsActivity).front().findViewById(R.id.settings_about_layout).performClick();
        host.until(() -> host.front() instanceof AboutOfoActivity).front().findViewById(R.id.about_terms_tv).performClick();
        page = web(host.until(() -> host.front() instanceof CommonWebviewActivity).front().findViewById(R.id.common_web_view));
        assertEquals(host.backend.url() + "terms", shadowOf(page).getLastLoadedUrl());
        assertTrue(host.texts().contains("Terms of use"));
        WebViewWithProgressBar.JsBridge bridge = bridge(page);
        // A title set by the page must not replace the app's; the 100 ms run lets any posted title
        // change happen before the check.
        bridge.setTitle("Our terms");
        host.run(100);
        assertTrue(host.texts().contains("Terms of use")); // the title the app gave stays
        // The globals bridge hands the page a string that must include the signed-up user's token.
        String globals = ((WebViewWithProgressBar.GlobalsBridge) shadowOf(page).getJavascriptInterface("ofoGlobals")).get();
        assertTrue(globals, globals.contains(token));
        // a link to another site: that page gets no bridge
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/");
        // After the page navigates to another site, neither bridge is registered any more.
        assertNull(shadowOf(page).getJavascriptInterface("ofoResponse"));
        assertNull(shadowOf(page).getJavascriptInterface("ofoGlobals"));
        // close() ends the page's activity and returns to About, which opened it.
        bridge.close();
        host.until(() -> host.front() instanceof AboutOfoActivity);
    }

    /**
     * Casts the view found by id to the wrapper and returns the WebView inside it.
     */
    private static WebView web(View progressView) {
        return ((WebViewWithProgressBar) progressView).getWebView();
    }

    private static WebViewWithProgressBar.JsBridge bridge(WebView page) {
        // The JsBridge is the interface registered under ofoResponse; this gives null when the
        // page has none.
        return (WebViewWithProgressBar.JsBridge) shadowOf(page).getJavascriptInterface("ofoResponse");
    }

    /**
     * Depth-first search that clicks the first visible TextView whose text equals the given text.
     * It returns performClick's result, and a false result lets the parent's loop go on to later
     * siblings. contentEquals compares characters, so styled text still matches.
     */
    private static boolean click(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
