package so.ofo.abroad.home;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.wallet.pass.PurchasePassActivity;
import stubs.backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What home does on its own (resume a ride, user info, update check) and the app links it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class})
public class HomeJobsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aRideInProgressIsResumedWhenTheAppOpens() throws Exception {
        host = SignedIn.user("91230021");
        Accounts.riding(host.backend, "91230021", SignedIn.LAT, SignedIn.LNG);
        host.launch();
        SignedIn.await(host, "/unfinished");
        assertTrue(host.backend.calls().contains("/unfinished"));
        assertTrue(String.valueOf(host.front()), host.front() instanceof UseBikeHomeActivity);
    }

    @Test
    public void homeFillsTheSideBarAndOffersAnUpdate() throws Exception {
        host = SignedIn.user("91230022");
        host.backend.latestVersion = "9.0.0";
        host.launch();
        SignedIn.await(host, "/userInfo");
        SignedIn.await(host, "/updateVersion");
        assertTrue(host.backend.calls().contains("/userInfo"));
        assertTrue(host.backend.calls().contains("/updateVersion"));
        TextView name = (TextView) host.front().findViewById(R.id.myName);
        assertEquals(host.app.getString(R.string.default_username), name.getText().toString());
        ArrayList<View> update = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(update, "Version 9.0.0 is out",
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, update.size());
    }

    @Test
    public void theBannerLinkOpensThePassPage() throws Exception {
        host = SignedIn.atHome("91230023");
        host.front().findViewById(R.id.banner_content_layout).performClick();
        host.run(1000);
        assertTrue(String.valueOf(host.front()), host.front() instanceof PurchasePassActivity);
    }
}
