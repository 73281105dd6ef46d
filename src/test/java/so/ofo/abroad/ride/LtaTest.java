package so.ofo.abroad.ride;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.lta.LTABillActivity;
import so.ofo.abroad.ui.reportqr.ReportQrCodeActivity;
import so.ofo.abroad.ui.trips.RiddingEndActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.userbike.scan.ScanQrCodeActivity;
import so.ofo.abroad.wallet.Ui;
import stubs.backend.Accounts;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Singapore (LTA): the parking check when a ride ends, a damaged parking code reported, the parking bill. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Rider.DeviceCamera.class})
public class LtaTest {
    private static final String TEL = "91234567";
    private static final double LAT = 1.35, LNG = 103.82;
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Rider.signedIn(TEL, "65", LAT, LNG);
        // the deposit Singapore asks for is paid
        host.backend.user(TEL).depositPaid = true;
        ConfigManager2.getInstance().fetchCountryConfig("65", LAT, LNG, null);
        Backend.Bike bike = host.backend.bikeNear(LAT, LNG, 1);
        Rider.rideStartedEarlier(host, TEL, bike.carno);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void endingInAParkingAreaAsksForItsCode() throws Exception {
        host.front().findViewById(R.id.id_ridding_end_tv).performClick();
        // the LTA check: in a parking area, its code is scanned to prove it
        host.until(() -> host.front() instanceof ScanQrCodeActivity);
        Rider.show(host, "SG-PARKING-0042");
        host.until(() -> host.texts().containsAll(Arrays.asList(host.app.getString(R.string.this_trip_cost_me), "S$1.50")));
        assertEquals(2, Collections.frequency(host.backend.calls(), "/order/checkLta"));
    }

    @Test
    public void endingFromThePasswordPageWithTheParkingCodeEndsAndPaysTheRide() throws Exception {
        host.backend.user(TEL).balance = 10;
        Backend.Order order = host.backend.riding(TEL);
        // a ride in its first minute opens on the lock's password page
        order.start = System.currentTimeMillis();
        Rider.leave(host);
        Rider.openScan(host, "0001");
        Rider.type(host, order.bike.carno);
        host.until(() -> host.front() instanceof UseBikeHomeActivity && host.front().findViewById(R.id.id_pwd_end_tv) != null);
        host.front().findViewById(R.id.id_pwd_end_tv).performClick();
        host.until(() -> host.front() instanceof ScanQrCodeActivity);
        Rider.show(host, "SG-PARKING-0042");
        // ended: paid from the balance
        Ui.tap(host, R.id.id_pay_confirm_btn);
        Ui.tap(host, R.id.id_paylist_bottom_btn);
        host.until(() -> order.paid && host.front() instanceof RiddingEndActivity);
    }

    @Test
    public void aDamagedParkingCodeIsReportedWithAPhotoAndTheRideIsPaid() throws Exception {
        host.backend.user(TEL).balance = 10;
        host.front().findViewById(R.id.id_ridding_end_tv).performClick();
        Activity scan = host.until(() -> host.front() instanceof ScanQrCodeActivity).run(1500).front();
        // the code can't be scanned: the rider reports it instead of typing a number
        scan.findViewById(R.id.id_typing_layout).performClick();
        Activity report = host.until(() -> host.front() instanceof ReportQrCodeActivity).front();
        Rider.addPhoto(host);
        report.findViewById(R.id.id_report_qr_submit_tv).performClick();
        // the paid ride's recorded path goes up
        host.until(() -> host.front() instanceof RiddingEndActivity
                && host.backend.calls().containsAll(Arrays.asList("/api/upload/imgupload", "/endAndPay", "/uploadPath")));
    }

    @Test
    public void endingOutsideAParkingAreaLeavesAParkingBillToPay() throws Exception {
        SignIn.place(host, LAT + 0.002, LNG);
        host.front().findViewById(R.id.id_ridding_end_tv).performClick();
        // the LTA check: outside a parking area, a fee; the rider accepts it and the ride ends
        host.until(() -> host.texts().contains("Park in a parking area to avoid the fee"));
        host.front().findViewById(R.id.id_lta_accept_fee_tv).performClick();
        host.until(() -> host.texts().contains("S$4.50"));
        // left unpaid: the app opened again offers the bill on home, and the next scan opens it; paid from the balance
        host.backend.user(TEL).balance = 10;
        Accounts.privacyNoticeSeen(host.backend, TEL);
        host.launch().until(() -> host.front() instanceof OfoHomeActivity && host.texts().contains("Pay your rebalance fee"));
        Activity home = host.front();
        home.findViewById(R.id.id_home_activity_tv).performClick();
        host.until(() -> host.front() instanceof LTABillActivity && host.texts().containsAll(
                Arrays.asList(host.app.getString(R.string.lta_title_pay_rebalancefee), "Balance (S$10.00)")));
        host.front().onBackPressed();
        host.until(() -> host.front() == home);
        home.findViewById(R.id.get_bike_layout).performClick();
        host.until(() -> host.front() instanceof ScanQrCodeActivity);
        Rider.type(host, host.backend.bikeNear(LAT, LNG, 1).carno);
        host.until(() -> host.front() instanceof LTABillActivity && host.texts().contains("Balance (S$10.00)"));
        Activity bill = host.front();
        bill.findViewById(R.id.id_paylist_bottom_btn).performClick();
        host.until(() -> host.front() instanceof ScanQrCodeActivity);
        assertEquals(host.app.getString(R.string.payment_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(bill).getResultCode());
        assertEquals(5.5, host.backend.user(TEL).balance, 0.001);
        // paid: home's entry is the scooter guide again
        host.front().onBackPressed();
        host.until(() -> host.front() == home && host.texts().contains("How to ride a scooter"));
    }
}
