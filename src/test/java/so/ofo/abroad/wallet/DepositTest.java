/*
 * Exercises the wallet's deposit page for users in Singapore. It pays the deposit together with a
 * top-up, refunds it, waives it with a card, and moves a paid deposit into the balance. The
 * deposit helper brings a new user with a card to the deposit page, optionally paying the deposit
 * first through the app's own models. The backend's paid flag decides whether a bank confirmation
 * ends in success or failure. Each test signs up with its own phone number, so each starts as a
 * new user.
 */
package so.ofo.abroad.wallet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.ui.wallet.deposit.DepositAndTopupActivity;
import so.ofo.abroad.ui.wallet.deposit.DepositModel;
import so.ofo.abroad.ui.wallet.deposit.WaiveDepositActivity;
import so.ofo.abroad.ui.wallet.topup.TopUpModel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The deposit (Singapore asks one of S$49) from the wallet: pay it with a top-up, refund, waive, move to balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DepositTest {
    private Host host;

    /** A new user with a card: home screen, side bar, wallet, deposit. */
    private void deposit(String tel, boolean paid) throws Exception {
        host = new Host();
        SignIn.signUp(host, "65", tel, 1.35, 103.82);
        // A fixed 3 s run for the home screen before the card is added.
        host.launch().run(3000);
        Ui.addCard(host, "4111111111111111");
        // With paid set, the deposit is paid and confirmed before the page opens, so the page
        // starts in the paid state.
        if (paid) {
            host.backend.paid = true;
            // Ui.call returns the BaseBean answer. Here it is a Bean whose values hold the
            // PaymentInfo with the order number, and the card is given by the id of the card added
            // above.
            final PaymentInfo info = (PaymentInfo) ((Bean) Ui.call(host, callback -> new DepositModel().deposit("visa-1111", "", "", callback))).getValues();
            // Checking the payment by that order number completes the deposit.
            Ui.call(host, callback -> new TopUpModel().checkPayment(info.getOrderNo(), callback));
        }
        Ui.tap(host, R.id.side_bar_wallet_item);
        Ui.tap(host, R.id.wallet_deposit_layout);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void payWithTopUpThenRefund() throws Exception {
        deposit("81239001", false);
        assertTrue(Ui.shows(host, "Your deposit is not paid yet.") && host.texts().contains("S$49.00"));
        Ui.tap(host, R.id.deposit_action_btn);
        host.until(() -> host.front() instanceof DepositAndTopupActivity);
        // Picks the S$5.00 package, paid together with the deposit.
        Ui.tapText(host, "S$5.00");
        Ui.tap(host, R.id.deposit_action_btn);
        // The bank page confirms, but the backend is not yet paid, so the payment fails.
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Payment failed. Please try again."));
        Ui.tapDialog(host, "OK");
        // Switching the backend to paid makes the same confirmation succeed on the retry.
        host.backend.paid = true;
        Ui.tap(host, R.id.deposit_action_btn);
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Your deposit is paid."));
        Ui.tapDialog(host, "OK");
        // back on the deposit page, which shows it paid
        assertTrue(Ui.shows(host, "Refund deposit") && !host.front().findViewById(R.id.deposit_waive_btn).isShown());
        // On a paid deposit the action button refunds. After confirming, the page reads unpaid and
        // the withdraw request must reach the backend.
        Ui.tap(host, R.id.deposit_action_btn);
        Ui.tapDialog(host, "Confirm");
        assertTrue(Ui.shows(host, "Your deposit is not paid yet."));
        host.until(() -> host.backend.calls().contains("/depositWithdraw"));
        // With nothing paid, the row for moving the deposit into the balance is hidden.
        assertFalse(host.front().findViewById(R.id.deposit_transfer_layout).isShown());
        // the top-up package paid with the deposit stands in the balance's history
        host.front().onBackPressed();
        Ui.tap(host, R.id.wallet_detail_layout);
        // The +5.00 entry is the package from the combined payment, and it stays after the refund.
        assertTrue(Ui.shows(host, "+5.00"));
    }

    @Test
    public void waiveWithACard() throws Exception {
        deposit("81239002", false);
        Ui.tap(host, R.id.deposit_waive_btn);
        host.until(() -> host.front() instanceof WaiveDepositActivity);
        assertTrue(Ui.shows(host, "Add a card and ride without a deposit"));
        // With a card on file, the waive page's action button waives the deposit.
        Ui.tap(host, R.id.deposit_action_btn);
        assertTrue(Ui.shows(host, "Your deposit is waived."));
        Ui.tapDialog(host, "OK");
        // Once waived, the deposit page hides its waive button.
        assertTrue(Ui.shows(host, "Your deposit is waived.") && !host.front().findViewById(R.id.deposit_waive_btn).isShown());
    }

    @Test
    public void moveToBalance() throws Exception {
        deposit("81239003", true);
        assertTrue(Ui.shows(host, "Your deposit is paid."));
        // Moving a paid deposit into the balance leaves the page reading unpaid; the request is
        // matched by the path as the app names it.
        Ui.tap(host, R.id.deposit_transfer_layout);
        assertTrue(Ui.shows(host, "Your deposit is not paid yet."));
        host.until(() -> host.backend.calls().contains("/api/deposit/transfterToBalance"));
    }
}
