package so.ofo.abroad.wallet;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.TreeMap;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.payment.addPayment.AddCreditCardActivity;
import so.ofo.abroad.ui.payment.addpayselect.AddPayMethodSelActivity;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import com.zenvevel.ofopay.activities.AuthForAddPaymentActivity;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Payment methods from the wallet (cards: add, default, check, delete) and a promo code from the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentTest {
    private Host host;

    private void home(String tel) throws Exception {
        host = new Host();
        SignIn.signUp(host, "1", tel, 38.9, -77.04);
        host.launch().run(3000);
    }

    private void type(int id, String text) {
        ((EditText) host.front().findViewById(id)).setText(text);
    }

    /** On the card page: the number, expiry and code, then "Add card". */
    private void card(String number, boolean asDefault) {
        type(R.id.card_number_et, number);
        type(R.id.card_month_et, "12");
        type(R.id.card_year_et, "40");
        type(R.id.card_cvc_et, "123");
        ((CheckBox) host.front().findViewById(R.id.card_default_cb)).setChecked(asDefault);
        Ui.tap(host, R.id.card_submit_btn);
    }

    /** Holds a method in the list and picks an action of its menu (0 default, 1 check, 2 delete). */
    private void menu(String method, int action) {
        Ui.hold(host, method);
        Ui.tapDialog(host, new String[]{"Use as default", "Check this payment method", "Remove"}[action]);
    }

    @After
    public void tearDown() {
        host.stop();
        // the picked country is kept in a static cache that outlives the test's app
        ReflectionHelpers.setStaticField(PrefUtils.class, "countryCache", null);
    }

    @Test
    public void addCardsSetDefaultCheckAndDelete() throws Exception {
        home("2025550501");
        Ui.tap(host, R.id.side_bar_wallet_item);
        Ui.tap(host, R.id.wallet_payment_layout);
        Ui.tap(host, R.id.payment_add_btn);
        // outside India and Thailand a card is the only kind: straight to the card page
        assertTrue(host.front() instanceof AddCreditCardActivity);
        Ui.tap(host, R.id.card_submit_btn);
        assertTrue(Ui.dialog().contains("Please check the card number and expiry date."));
        Ui.tapDialog(host, "OK");
        type(R.id.card_number_et, "4111 1111");
        Ui.tap(host, R.id.card_submit_btn);
        assertTrue(Ui.dialog().contains("Please check the card number and expiry date."));
        Ui.tapDialog(host, "OK");
        card("4111111111111111", true);
        Ui.tapDialog(host, "OK");
        Ui.tap(host, R.id.payment_add_btn);
        card("5555555555554444", false);
        Ui.tapDialog(host, "OK");
        assertTrue(Ui.shows(host, "**** **** **** 4444") && host.texts().contains("**** **** **** 1111"));

        menu("**** **** **** 4444", 0);
        assertEquals("mc-4444", host.backend.user("2025550501").defaultCard);
        menu("**** **** **** 4444", 1);
        // the check would charge the card: unpaid here
        assertEquals("Your card could not be charged. Please check it or use another one", ShadowToast.getTextOfLatestToast());
        menu("**** **** **** 1111", 2);
        assertFalse(Ui.shows(host, "**** **** **** 1111"));
        assertTrue(host.texts().contains("**** **** **** 4444"));
    }

    /** A new user in India (picked in the sign-up page's country list), home screen, side bar, wallet. */
    private void walletInIndia(String tel) throws Exception {
        host = new Host();
        PrefUtils.setCountry(CountryUtil.findCountryByCode("IN"));
        SignIn.signUp(host, "91", tel, 28.61, 77.21);
        host.launch().run(3000);
        Ui.tap(host, R.id.side_bar_wallet_item);
    }

    @Test
    public void countryMethodsAddedThroughTheCashier() throws Exception {
        walletInIndia("9876500601");
        Ui.tap(host, R.id.wallet_payment_layout);
        Ui.tap(host, R.id.payment_add_btn);
        assertTrue(host.front() instanceof AddPayMethodSelActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("Credit or debit card", "Paytm")));
        Ui.tapText(host, "Paytm");
        // the provider's page (the cashier's), where the user allows the payments
        assertTrue(host.front() instanceof AuthForAddPaymentActivity);
        // the page takes the room below its close button
        host.until(() -> {
            WebView page = Ui.find(host.front().findViewById(android.R.id.content), WebView.class);
            return page != null && page.getMeasuredHeight() > host.front().findViewById(android.R.id.content).getHeight() / 2;
        });
        Ui.allow(host);
        assertEquals("Payment method added.", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.shows(host, "9876500601"));
    }

    @Test
    public void aProviderTopUpPaidRaisesTheBalance() throws Exception {
        walletInIndia("9876500603");
        Ui.tap(host, R.id.wallet_payment_layout);
        Ui.tap(host, R.id.payment_add_btn);
        Ui.tapText(host, "Paytm");
        Ui.allow(host);
        host.cashier.setPaid(true);
        host.backend.paid = true;
        host.front().onBackPressed();
        Ui.tap(host, R.id.wallet_top_up_btn);
        Ui.tap(host, R.id.top_up_payment_view);
        Ui.tapDialog(host, "9876500603");
        Ui.tapText(host, "₹20.00");
        Ui.tap(host, R.id.top_up_pay_btn);
        // the SDK hands the cashier's answer to the app, which forwards it to the backend; the rider reads the message
        host.until(() -> host.backend.user("9876500603").balance > 0);
        Ui.tapDialog(host, "OK");
        assertTrue(Ui.shows(host, "₹23.0"));
    }

    @Test
    public void anInvalidProviderTokenLeadsToAddingAMethod() throws Exception {
        walletInIndia("9876500602");
        // a Paytm account the backend knows but whose token the provider no longer takes (it answers 404)
        final TreeMap<String, String> bound = new TreeMap<>();
        bound.put("orgId", "9000201703560015");
        Ui.call(host, callback -> new PaymentAccountRepository().submitPayResult(bound, 1, callback));
        Ui.tap(host, R.id.wallet_top_up_btn);
        Ui.tap(host, R.id.top_up_payment_view);
        Ui.tapDialog(host, "9876500602");
        Ui.tap(host, R.id.top_up_pay_btn);
        assertTrue(Ui.shows(host, "Your card needs to be bound again before you can pay."));
        Ui.tapDialog(host, "Bind card");
        assertTrue(host.front() instanceof AddPayMethodSelActivity);
    }

    @Test
    public void promoCodeNeedsAPosition() throws Exception {
        home("2025550502");
        Ui.tap(host, R.id.setting);
        Ui.tap(host, R.id.settings_promotion_layout);
        Ui.tap(host, R.id.promotion_submit_btn);
        assertTrue(Ui.dialog().contains("Please enter a promo code."));
        Ui.tapDialog(host, "OK");
        type(R.id.promotion_code_et, "free7");
        Ui.tap(host, R.id.promotion_submit_btn);
        assertTrue(Ui.dialog().get(1).startsWith("You got 7 days of riding, valid until "));
        Ui.tapDialog(host, "OK");
        type(R.id.promotion_code_et, "free7");
        Ui.tap(host, R.id.promotion_submit_btn);
        assertTrue(Ui.dialog().contains("You have already used this code"));
        assertTrue(host.backend.calls().contains("/api/activity/coupon"));
    }
}
