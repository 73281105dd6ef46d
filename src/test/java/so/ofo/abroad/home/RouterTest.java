package so.ofo.abroad.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.ofo.abroad.Host;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.trips.TripsListActivity;
import so.ofo.abroad.ui.wallet.mywallet.MyWalletActivity;
import so.ofo.abroad.ui.webview.CommonWebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The app's links (its scheme with page=..., or a web address) as Router opens them from home. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /** The page a link opens from home (then closed again, unless it is home), or null when it opens none. */
    private Class<?> open(Activity home, String link) {
        Router.getInstance().navigate(home, link);
        if (shadowOf(host.app).peekNextStartedActivity() == null) {
            return null;
        }
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() == null);
        Class<?> opened = host.front().getClass();
        if (host.front() != home) {
            host.front().finish();
            host.until(() -> host.front() == home);
        }
        return opened;
    }

    @Test
    public void linksOpenTheirPagesAndASignedInUserIsNotAskedToSignInAgain() throws Exception {
        host = SignedIn.atHome("91230061");
        Activity home = host.front();
        assertEquals(TripsListActivity.class, open(home, "ofoapphelloworld://ofo?page=myTrip"));
        assertEquals(MyWalletActivity.class, open(home, "ofoapphelloworld://ofo?page=wallet&from=inbox"));
        assertEquals(CommonWebviewActivity.class, open(home, "https://www.example.com/help"));
        // signed in: a sign-up link stays on home
        assertNull(open(home, "ofoapphelloworld://ofo?page=signUp"));
        // an unknown page, or none, opens home: the one that stands (singleTask)
        assertEquals(OfoHomeActivity.class, open(home, "ofoapphelloworld://ofo?page=nothingHere"));
        assertSame(home, host.front());
    }

    /** A link from outside the app (a browser's, a push's open action) reaches its page through the launcher. */
    @Test
    public void aLinkFromOutsideOpensItsPage() throws Exception {
        host = SignedIn.user("91230062");
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ofoapphelloworld://ofo?page=myTrip")));
        host.until(() -> host.front() instanceof TripsListActivity);
    }
}
