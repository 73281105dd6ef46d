package so.ofo.abroad.ride;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.trips.RiddingEndActivity;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.wallet.Ui;
import stubs.backend.Backend;

import static org.junit.Assert.assertTrue;

/** Job: pay a ride through a provider's account (Paytm in India, BluePay in Thailand) added through the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Rider.DeviceCamera.class})
public class ProviderPayTest {
    private static final String TEL = "9876500701";
    private static final String PAYTM = PayAccountEnum.PAY_TM.getPayAccountId();
    private static final String BLUE_PAY = PayAccountEnum.BLUE_PAY.getPayAccountId();
    private Host host;

    @After
    public void tearDown() {
        host.stop();
        // the picked country is kept in a static cache that outlives the test's app
        ReflectionHelpers.setStaticField(PrefUtils.class, "countryCache", null);
    }

    /** A rider in this country adds the provider's account (its name, its id) from the wallet, on the provider's page. */
    private Backend.Bike addOnTheProvidersPage(String country, String ccc, double lat, double lng, String name, String id) throws Exception {
        PrefUtils.setCountry(CountryUtil.findCountryByCode(country));
        host = Rider.signedIn(TEL, ccc, lat, lng);
        host.launch().run(3000);
        Ui.tap(host, R.id.side_bar_wallet_item);
        Ui.tap(host, R.id.wallet_payment_layout);
        Ui.tap(host, R.id.payment_add_btn);
        Ui.tapText(host, name);
        Ui.allow(host);
        host.until(() -> host.backend.user(TEL).cards.contains(id));
        host.backend.paid = true;
        return host.backend.bikeNear(lat, lng, 1);
    }

    /** A ride on this bike ends unpaid (no balance); the rider picks the account of this id to pay it. */
    private void endAndPayWith(Backend.Bike bike, String id) {
        Rider.rideStartedEarlier(host, TEL, bike.carno);
        Ui.tap(host, R.id.id_ridding_end_tv);
        Ui.tap(host, R.id.id_lock_confirm_tv);
        Ui.tap(host, R.id.id_pay_confirm_btn);
        Rider.pickAccount(host, id);
        Ui.tap(host, R.id.id_paylist_bottom_btn);
    }

    @Test
    public void aRidePaidThroughPaytmLeavesTheRiderFreeToScanAgain() throws Exception {
        // Paytm, added on the provider's page (the cashier's), pays from now on
        Backend.Bike bike = addOnTheProvidersPage("IN", "91", 28.61, 77.21, "Paytm", PAYTM);
        host.cashier.setPaid(true);
        endAndPayWith(bike, PAYTM);
        host.until(() -> host.front() instanceof RiddingEndActivity);
        assertTrue(host.backend.calls().contains("/api/payment_gateway/gateway_pay_result"));
        // paid: scanning a bike starts the next ride
        Rider.openScan(host, "0001");
        Rider.type(host, bike.carno);
        host.until(() -> host.backend.riding(TEL) != null);
    }

    @Test
    public void aRidePaidThroughBluePayTakesTheRidersCouponOff() throws Exception {
        Backend.Bike bike = addOnTheProvidersPage("TH", "66", 13.75, 100.5, "BluePay", BLUE_PAY);
        // the rider holds a coupon (a promo code's); BluePay pays the ride after the bank's check
        host.backend.user(TEL).coupons.add("WELCOME");
        endAndPayWith(bike, BLUE_PAY);
        Ui.bank(host, "1");
        // the coupon took 1.00 off the 1.50 ride
        host.until(() -> host.front() instanceof RiddingEndActivity && host.texts().contains("฿ 0.50"));
        assertTrue(host.backend.calls().contains("/api/bluepay/order") && !host.backend.user(TEL).coupons.contains("WELCOME"));
    }
}
