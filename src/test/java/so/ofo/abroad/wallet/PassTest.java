/*
 * Buys, renews and changes US ride passes from the wallet. It also buys a weekly pass from the
 * balance, and a student pass after the student e-mail check. Each test starts from
 * walletWithCard, which leaves the backend paid, so card payments confirmed on the bank page
 * succeed. Outcomes are read from screen texts by content or position, from the backend's call log
 * and from its per-user records.
 */
package so.ofo.abroad.wallet;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ride passes from the wallet, paid by card through the bank's 3-D Secure page (the stand-in switched to paid). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PassTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void buyRenewAndChangePeriod() throws Exception {
        host = Ui.walletWithCard(new Host(), "1", "2025550201", 38.9, -77.04);
        Ui.tap(host, R.id.wallet_pass_layout);
        Ui.tapText(host, "7 days");
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.payByCard(host, "Buy pass");
        assertTrue(Ui.shows(host, "Your pass is ready to use for 7 days."));
        Ui.tapDialog(host, "OK");
        assertTrue(Ui.shows(host, "Renew pass"));
        // Keeps the pass's end date, read by its position in the screen texts.
        String ends = host.texts().get(2);

        Ui.tapText(host, "7 days");
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.payByCard(host, "Renew pass");
        assertTrue(Ui.shows(host, "Your pass is ready to use for 7 days."));
        Ui.tapDialog(host, "OK");
        assertTrue(Ui.shows(host, "Renew pass"));
        // Renewing moves the end date, so the text at the same position differs.
        assertFalse(ends.equals(host.texts().get(2)));

        // another plan while the pass runs: its period changes, nothing is charged now
        Ui.tapText(host, "30 days");
        Ui.tap(host, R.id.pass_submit_btn);
        // The pass name at position 1 changes to the monthly one, and the change goes through the
        // autoRenew request.
        assertEquals("Monthly pass", host.texts().get(1));
        assertTrue(host.backend.calls().contains("/api/pass/autoRenew"));
    }

    @Test
    public void weeklyPassCostsItsShownPrice() throws Exception {
        host = Ui.walletWithCard(new Host(), "1", "2025550203", 38.9, -77.04);
        // Tops up $10.00 so the pass can be paid from the balance, which the dialog below offers
        // as $11.00.
        Ui.tap(host, R.id.wallet_top_up_btn);
        Ui.tapText(host, "$10.00");
        Ui.tap(host, R.id.top_up_pay_btn);
        Ui.bank(host, "1");
        Ui.tapDialog(host, "OK");
        Ui.tap(host, R.id.wallet_pass_layout);
        // every plan shows its price, not only the first
        assertTrue(Ui.shows(host, "$5.00") && host.texts().contains("$15.00"));
        Ui.tapText(host, "7 days");
        Ui.tap(host, R.id.pass_submit_btn);
        // Picks the balance instead of the card, so no bank page follows.
        Ui.tapDialog(host, "Balance ($11.00)");
        Ui.tapDialog(host, "Buy pass");
        // bought from the balance at its shown $5.00
        assertTrue(Ui.shows(host, "Your pass is ready to use for 7 days."));
        // $11.00 less the $5.00 price leaves 6.0; the 0.001 delta absorbs floating-point rounding.
        assertEquals(6.0, host.backend.user("2025550203").balance, 0.001);
    }

    @Test
    public void studentPassAfterTheEmailCheck() throws Exception {
        host = Ui.walletWithCard(new Host(), "1", "2025550202", 38.9, -77.04);
        Ui.tap(host, R.id.wallet_pass_layout);
        Ui.tapText(host, "Student monthly pass");
        Ui.tap(host, R.id.pass_submit_btn);
        // Picking the student pass first asks for a student e-mail in a dialog.
        host.until(() -> Ui.dialog().contains("Verify your student e-mail first"));
        Ui.dialogInput().setText("rider@mail.example");
        Ui.tapDialog(host, "Confirm");
        // This address is rejected with a toast, and the pass is not bought.
        host.until(() -> "Please use the e-mail address your university gave you".equals(ShadowToast.getTextOfLatestToast()));

        // Submitting again reopens the e-mail dialog, and this address is accepted.
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.dialogInput().setText("rider@uni.edu");
        Ui.tapDialog(host, "Confirm");
        // Waits both for the backend to store the e-mail and for the confirming dialog.
        host.until(() -> !host.backend.user("2025550202").studentEmail.isEmpty() && Ui.dialog().contains("OK"));
        Ui.tapDialog(host, "OK");
        // After the check the pass must be picked again and paid by card.
        Ui.tapText(host, "Student monthly pass");
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.payByCard(host, "Buy pass");
        assertTrue(Ui.shows(host, "Your pass is ready to use for 30 days."));
    }
}
