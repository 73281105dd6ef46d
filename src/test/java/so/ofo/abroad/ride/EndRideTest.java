package so.ofo.abroad.ride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTouch;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.bean.MapMarkerBean;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.ui.trips.RiddingEndActivity;
import so.ofo.abroad.ui.userbike.fence.FenceDetailActivity;
import so.ofo.abroad.ui.userbike.lockanimation.LockAnimationActivity;
import so.ofo.abroad.wallet.Ui;
import stubs.backend.Backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs: end the ride (lock, rebalance fee or a coupon, the fence page from the summary) and pay for it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Rider.DeviceCamera.class})
public class EndRideTest {
    private static final String TEL = "2025550144";
    private Host host;
    private Backend.Bike bike;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn(TEL);
        bike = host.backend.bikeNear(Rider.LAT, Rider.LNG, 1);
        // the home map loaded the country's settings when the app started
        ConfigManager2.getInstance().fetchCountryConfig("1", Rider.LAT, Rider.LNG, null);
        Rider.rideStartedEarlier(host, TEL, bike.carno);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void endingInAParkingAreaThenPayingByCardAfterTheBanksCheck() throws Exception {
        Ui.addCard(host, "4111111111111111");
        Ui.tap(host, R.id.id_ridding_end_tv);
        // inside a parking area there is no rebalance fee: the lock animation asks to confirm
        host.until(() -> host.front() instanceof LockAnimationActivity);
        Ui.tap(host, R.id.id_lock_confirm_tv);
        // no balance to pay the ride at once: the ride's cost waits for payment
        host.until(() -> host.texts().containsAll(Arrays.asList(host.app.getString(R.string.this_trip_cost_me), "$1.50")));
        Ui.tap(host, R.id.id_pay_confirm_btn);
        // the balance is too low, the card is chosen; its bank asks to confirm, then the charge is declined
        Ui.tap(host, R.id.id_paylist_bottom_btn);
        Ui.bank(host, "1");
        host.until(() -> "The payment was declined: your card was not charged".equals(ShadowToast.getTextOfLatestToast()));
        host.backend.paid = true;
        Ui.tap(host, R.id.id_paylist_bottom_btn);
        Ui.bank(host, "1");
        // ended inside a parking area: the ride earned a coupon
        host.until(() -> host.front() instanceof RiddingEndActivity && Rider.dialogTexts().contains("You got a coupon worth $1.00"));
        assertTrue(host.backend.calls().contains("/order/createFenceOrder"));
    }

    @Test
    public void theCouponOfOneRideTakesItsDollarOffTheNextPaidByCardOnce() throws Exception {
        // the first ride is paid from the balance as it ends in a parking area: it earns a coupon; the rider holds another
        host.backend.riding(TEL).user.balance = 1.5;
        Ui.tap(host, R.id.id_ridding_end_tv);
        Ui.tap(host, R.id.id_lock_confirm_tv);
        host.until(() -> host.front() instanceof RiddingEndActivity && Rider.dialogTexts().contains("You got a coupon worth $1.00"));
        String coupon = host.backend.user(TEL).coupons.get(0);
        host.backend.user(TEL).coupons.add("WELCOME");
        Ui.addCard(host, "4111111111111111");
        // the next ride ends unpaid: its pay page takes the coupon off the $1.50, the card pays the rest
        Rider.rideStartedEarlier(host, TEL, bike.carno);
        Ui.tap(host, R.id.id_ridding_end_tv);
        Ui.tap(host, R.id.id_lock_confirm_tv);
        host.until(() -> host.texts().containsAll(Arrays.asList("$0.50", "-$1.00")));
        Ui.tap(host, R.id.id_pay_confirm_btn);
        Ui.tap(host, R.id.id_paylist_bottom_btn);
        // the bank declines the first try
        Ui.bank(host, "1");
        host.until(() -> "The payment was declined: your card was not charged".equals(ShadowToast.getTextOfLatestToast()));
        // left and opened again, the app shows the same page: one coupon off the ride, the other kept for a later one
        host.backend.paid = true;
        Rider.leave(host);
        host.launch();
        host.until(() -> host.texts().containsAll(Arrays.asList("$1.50", "$0.50", "-$1.00")));
        Ui.tap(host, R.id.id_pay_confirm_btn);
        Ui.tap(host, R.id.id_paylist_bottom_btn);
        Ui.bank(host, "1");
        host.until(() -> host.front() instanceof RiddingEndActivity && host.texts().contains("$ 0.50"));
        assertTrue(!host.backend.user(TEL).coupons.contains(coupon) && host.backend.user(TEL).coupons.contains("WELCOME"));
    }

    @Test
    public void withEnoughBalanceTheRideIsPaidWhenItEndsAfterTheRidersCoupon() throws Exception {
        // the coupon takes $1.00 off the $1.50 ride, the balance pays the rest
        host.backend.riding(TEL).user.balance = 0.5;
        host.backend.user(TEL).coupons.add("WELCOME");
        Ui.tap(host, R.id.id_ridding_end_tv);
        Ui.tap(host, R.id.id_lock_confirm_tv);
        host.until(() -> host.front() instanceof RiddingEndActivity && host.texts().contains("$ 0.50"));
        assertFalse(host.backend.user(TEL).coupons.contains("WELCOME"));
    }

    @Test
    public void endingOutsideAParkingAreaAddsTheRebalanceFeeAndTheSummaryLinksToTheFencePage() throws Exception {
        host.backend.riding(TEL).user.balance = 10;
        SignIn.place(host, Rider.LAT + 0.002, Rider.LNG);
        Ui.tap(host, R.id.id_ridding_end_tv);
        host.until(() -> Rider.dialogTexts().containsAll(Arrays.asList("Rebalance fee", "$3.00")));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_fee_confirm_tv).performClick();
        host.until(() -> host.front() instanceof LockAnimationActivity);
        Ui.tap(host, R.id.id_lock_confirm_tv);
        // paid from the balance; the summary tells where the bike was parked, its link leads to the parking areas
        String outside = host.app.getString(R.string.park_outside_fence_title);
        host.until(() -> host.front() instanceof RiddingEndActivity && Rider.dialogTexts().contains(outside));
        assertTrue(host.texts().contains("$ 4.50"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_text).performClick();
        host.until(() -> host.front() instanceof FenceDetailActivity && parking(map()) == 4 && MapTouch.polygons(map()) == 1);
        assertTrue(host.texts().contains(host.app.getString(R.string.rebalance_area_title)));
    }

    private GoogleMap map() {
        return MapTouch.mapOf(host.front().getWindow().getDecorView());
    }

    /** The parking spots the map shows. */
    private static int parking(GoogleMap map) {
        int count = 0;
        for (Marker marker : map == null ? Collections.<Marker>emptyList() : MapTouch.markers(map)) {
            Object tag = marker.getTag();
            count += tag instanceof MapMarkerBean && "marker-parking".equals(((MapMarkerBean) tag).markerType) ? 1 : 0;
        }
        return count;
    }
}
