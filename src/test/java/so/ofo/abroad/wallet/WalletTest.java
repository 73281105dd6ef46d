/*
 * Drives the wallet screens end to end under Robolectric. Each test signs up a fresh user through
 * SignIn, launches the app in a Host, opens the wallet from the side bar, and then taps, types and
 * waits through the Ui helpers. Flags on the Host's backend decide outcomes: setting paid turns a
 * failing card payment into a successful one. Its call log shows which requests the app sent. Some
 * tests call the app's models directly through Ui.call, which sets up top-ups and coupons without
 * going through their screens.
 */
package so.ofo.abroad.wallet;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.ui.promotions.PromotionsRepository;
import so.ofo.abroad.ui.wallet.coupons.CouponListActivity;
import so.ofo.abroad.ui.wallet.topUpDetail.WalletDetailListActivity;
import so.ofo.abroad.ui.wallet.topup.TopUpModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet jobs from the home screen's side bar: the wallet, top-ups, transactions, coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {
    /**
     * Assigned only by wallet(), and tearDown stops it, so every test must call wallet() before
     * anything else.
     */
    private Host host;

    /** A new user in the United States (no deposit there), home screen, side bar, wallet. */
    private void wallet(String ccc, String tel, double lat, double lng) throws Exception {
        host = new Host();
        SignIn.signUp(host, ccc, tel, lat, lng);
        // The launched app gets 3000 ms of run time before the side bar item is tapped.
        host.launch().run(3000);
        Ui.tap(host, R.id.side_bar_wallet_item);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void walletShowsBalanceDepositPassAndCredit() throws Exception {
        wallet("65", "81230001", 1.35, 103.82);
        // containsAll ignores order and position, so this proves only that each text appears
        // somewhere on the wallet screen.
        assertTrue(Ui.shows(host, "100") && host.texts().containsAll(Arrays.asList("S$0.0", "Not paid", "No pass", "100")));
    }

    @Test
    public void topUpByCardIsChargedOnlyWhenPaidAndAutoRechargeIsSwitched() throws Exception {
        wallet("1", "2025550101", 38.9, -77.04);
        Ui.addCard(host, "4111111111111111");
        Ui.tap(host, R.id.wallet_top_up_btn);
        Ui.tapText(host, "$10.00");
        Ui.tap(host, R.id.top_up_pay_btn);
        // backend.paid is still unset here, so the bank step ends in the failure message checked
        // next.
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Payment failed. Please try again."));
        Ui.tapDialog(host, "OK");
        ((CompoundButton) host.front().findViewById(R.id.top_up_auto_switch)).setChecked(true);
        // The switch above is set directly rather than tapped; 500 ms of run time lets its change
        // bring up the dialog answered with Yes below.
        host.run(500);
        Ui.tapDialog(host, "Yes");
        // From here on the backend reports payments as paid, so the second attempt succeeds.
        host.backend.paid = true;
        Ui.tap(host, R.id.top_up_pay_btn);
        Ui.bank(host, "1");
        assertTrue(Ui.shows(host, "Your wallet has been topped up."));
        Ui.tapDialog(host, "OK");
        // Reopening the top-up screen shows the new balance and that the auto-recharge choice was
        // kept.
        Ui.tap(host, R.id.wallet_top_up_btn);
        assertTrue(Ui.shows(host, "Current balance: $11.00"));
        assertTrue(((CompoundButton) host.front().findViewById(R.id.top_up_auto_switch)).isChecked());
    }

    @Test
    public void transactionsComePageByPage() throws Exception {
        wallet("1", "2025550102", 38.9, -77.04);
        Ui.addCard(host, "4111111111111111");
        // Set before the top-ups so that each checkPayment below finds its order paid.
        host.backend.paid = true;
        for (String topUp : new String[]{"t1", "t3"}) {
            // The Bean from topUp carries a PaymentInfo whose order number checkPayment needs, so
            // the two calls must stay in this order for each top-up.
            final PaymentInfo info = (PaymentInfo) ((Bean) Ui.call(host, callback -> new TopUpModel().topUp(topUp, "visa-1111", "", callback))).getValues();
            Ui.call(host, callback -> new TopUpModel().checkPayment(info.getOrderNo(), callback));
        }
        Ui.tap(host, R.id.wallet_detail_layout);
        host.until(() -> host.front() instanceof WalletDetailListActivity);
        // The two top-ups show as the +23.00 and +5.00 rows.
        assertTrue(Ui.shows(host, "+5.00") && host.texts().containsAll(Arrays.asList("+23.00", "+5.00", "Nothing here yet")));
        // The RecyclerView is the second child of the view with this id, not that view itself.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) host.front().findViewById(R.id.id_wallet_detail_rv)).getChildAt(1);
        assertEquals(2, list.getAdapter().getItemCount());
        // the user drags the list at its end and lets go: the next page is empty
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        // setScrollState is reached by reflection because it is not public; calling it fires the
        // list's scroll listeners as a real drag and release would.
        state.setAccessible(true);
        // Earlier calls fill indices 0 to asked - 1, so a /walletDetails entry at asked or later
        // must be the request the release sent; with 5 earlier calls, it lands at index 5 or
        // beyond.
        int asked = host.backend.calls().size();
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        host.until(() -> host.backend.calls().lastIndexOf("/walletDetails") >= asked);
        // Still two rows, because the empty next page adds none.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void couponsAreListedByCategory() throws Exception {
        wallet("65", "81230003", 1.35, 103.82);
        // Redeems a code through the promotions repository, using the sign-up coordinates, so the
        // coupon list has one ride coupon to show.
        Ui.call(host, callback -> new PromotionsRepository().exchangeCoupon("1.35", "103.82", "WELCOME", callback));
        Ui.tap(host, R.id.wallet_coupon_layout);
        host.until(() -> host.front() instanceof CouponListActivity);
        // the ride coupon under its category's tab, the pass coupons' tab empty
        assertTrue(Ui.shows(host, "S$1.00") && host.texts().containsAll(Arrays.asList("Ride coupons", "Pass coupons", "S$1.00",
                "1.00 off a ride (WELCOME)", "You have no coupons")));
    }
}
