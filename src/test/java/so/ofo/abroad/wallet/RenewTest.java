package so.ofo.abroad.wallet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.renew.auto.AutoRenewActivity;
import so.ofo.abroad.ui.renew.manual.ManuallyRenewActivity;
import so.ofo.abroad.ui.wallet.pass.miningpass.MiningPassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The green pass from the home pop-up, cancelling renewals (green, then the pass with its days kept), renewing by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RenewTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    private void back() {
        host.front().onBackPressed();
        host.run(500);
    }

    @Test
    public void greenPassCancelRenewalsAndRenewByHand() throws Exception {
        host = new Host();
        SignIn.signUp(host, "1", "2025550401", 38.9, -77.04);
        host.launch().run(3000);
        Ui.addCard(host, "4111111111111111");
        host.backend.paid = true;

        // the home pop-up's offer leads to the green pass
        Ui.tapShown(host, R.id.accept_tv);
        host.until(() -> host.front() instanceof MiningPassActivity);
        Ui.tapText(host, "/30 days");
        Ui.tap(host, R.id.mining_pay_btn);
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Your pass is ready to use."));
        Ui.tapDialog(host, "OK");

        // a weekly pass besides it
        Ui.tap(host, R.id.side_bar_wallet_item);
        Ui.tap(host, R.id.wallet_pass_layout);
        Ui.tapText(host, "7 days");
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.tapDialog(host, "Visa");
        Ui.tapDialog(host, "Buy pass");
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Your pass is ready to use for 7 days."));
        Ui.tapDialog(host, "OK");
        assertTrue(Ui.shows(host, "Cancel pass"));

        // cancelling while the green pass runs cancels the green pass
        Ui.tapText(host, "Cancel pass");
        host.until(() -> host.front() instanceof AutoRenewActivity);
        Ui.tap(host, R.id.auto_renew_cancel_btn);
        Ui.tapDialog(host, "Confirm");
        host.until(() -> "Automatic renewal is cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        host.until(() -> host.backend.calls().contains("/api/pass/gmp/cancel"));

        // then the pass's own renewal, after seeing the days it keeps
        back();
        Ui.tap(host, R.id.wallet_pass_layout);
        Ui.tapText(host, "Cancel pass");
        Ui.tap(host, R.id.auto_renew_cancel_btn);
        host.until(() -> Ui.dialog().size() > 1 && Ui.dialog().get(1).startsWith("You keep 6 days of your pass until "));
        Ui.tapDialog(host, "Confirm");
        host.until(() -> host.backend.calls().contains("/api/pass/cancelRenew"));

        // the next start: the home screen offers to renew the pass that no longer renews itself
        while (host.front() != null) {
            back();
        }
        host.launch().run(3000);
        Ui.tapShown(host, R.id.tv_home_manually_renew);
        host.until(() -> host.front() instanceof ManuallyRenewActivity);
        Ui.tap(host, R.id.renew_submit_btn);
        Ui.tapDialog(host, "Visa");
        Ui.tap(host, R.id.renew_submit_btn);
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Your pass is ready to use."));
    }
}
