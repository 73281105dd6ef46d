package so.ofo.abroad.home;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.trips.TripsListActivity;
import so.ofo.abroad.ui.wallet.mywallet.MyWalletActivity;
import so.ofo.abroad.ui.webview.CommonWebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's links (its scheme with page=..., or a web address) as Router opens them from home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class})
public class RouterTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /** The page a link opens from home (then closed again), or null when it opens none. */
    private Class<?> open(Activity home, String link) {
        Router.getInstance().navigate(home, link);
        host.run(500);
        if (host.front() == home) {
            return null;
        }
        Class<?> opened = host.front().getClass();
        host.front().finish();
        host.run(500);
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
        // an unknown page, or none, opens home
        assertEquals(OfoHomeActivity.class, open(home, "ofoapphelloworld://ofo?page=nothingHere"));
    }
}
