/*
 * Ends a ride. onCreate reads the trip from the intent and fills in the fare and duration. It then
 * asks RideEndPresenter to start, to update the order status for the trip's order number, and to
 * load the wallet. The presenter answers through the RideEndView callbacks: a rating result may
 * open feedback, a parking notice appears in a dialog whose OK triggers the coupon check, and
 * share data opens the share page. Actions in onCreate, onRateSelected and onClick that need the
 * order number are skipped when the intent carried no trip.
 */
package so.ofo.abroad.ui.trips;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CouponsBean;
import so.ofo.abroad.bean.RateResultBean;
import so.ofo.abroad.bean.RideShareBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.RateCommentView;

/**
 * After a ride (TRIP_BEAN): the fare, a rating, the end notice or coupons, and the way to share
 * the ride.
 */
public class RiddingEndActivity extends BaseCommonTitleActivity implements RideEndView,
        RateCommentView.OnRateFinishListener, View.OnClickListener {

    private RideEndPresenter presenter;
    /**
     * Parcelable read from the intent; its order number keys the status update, the rating and the
     * share request.
     */
    private TripsBean trip;

    @Override
    public int getTitleRes() {
        return R.string.ride_end_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ridding_end);
        trip = getIntent().getParcelableExtra("TRIP_BEAN");
        if (trip != null) {
            ((TextView) findViewById(R.id.id_ride_end_cost_tv)).setText(trip.getCurrency() + " " + trip.getTotal());
            ((TextView) findViewById(R.id.id_ride_end_duration_tv)).setText(trip.getDuration() + trip.getTimeUnit());
        }
        ((RateCommentView) findViewById(R.id.id_ride_end_rate_view)).setOnRateFinishListener(this);
        findViewById(R.id.id_ride_end_share_tv).setOnClickListener(this);
        findViewById(R.id.id_ride_end_done_tv).setOnClickListener(this);
        presenter = new RideEndPresenter(this, this);
        presenter.start();
        // The status update is sent only when a trip exists, while the wallet is loaded either
        // way.
        if (trip != null) {
            presenter.updateOrderStatus(trip.getOrderNo());
        }
        presenter.getWallet();
    }

    @Override
    public void onRateSelected(int rateLevel, String comment) {
        if (trip != null) {
            // The location is optional: when none can be had, 0 is sent for both coordinates. The
            // rate level goes as its decimal string, e.g. level 2 becomes "2".
            Location location = LocationHelper.getInstance().getOrLoadLocation();
            presenter.submitRate(trip.getOrderNo(), String.valueOf(rateLevel),
                    location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than share, which here is the done button, returns to the home map and
        // closes this screen.
        if (v.getId() == R.id.id_ride_end_share_tv) {
            if (trip != null) {
                presenter.getRideShareData(trip.getOrderNo());
            }
        } else {
            PageJumper.toHome(this, "RideEnd");
            finish();
        }
    }

    @Override
    public void showRateResult(BaseBean bean) {
        ToastUtils.showShortRes(R.string.ride_end_rate_thanks);
        // A low rating's answer carries the time the feedback options changed: feedback opens.
        RateResultBean result = ((Bean<RateResultBean>) bean).getValues();
        if (result != null && !TextUtils.isEmpty(result.feedlistV)) {
            PageJumper.toFeedback(this, trip.getOrderNo(), result.feedlistV);
        }
    }

    /**
     * Where the bike was parked: its link leads to the credit (inside a parking area) or the fence
     * page (outside); OK goes on to the coupons.
     */
    @Override
    public void showUseBikeNotice(UseBikeNotice notice) {
        // The coupon check runs only once the rider confirms this dialog, so the coupons come
        // after the park notice instead of on top of it.
        DialogHelper.showParkFenceDialog(this, notice.getData(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkCoupons();
            }
        });
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void showCoupons(CouponsBean coupons) {
        DialogHelper.showCouponDialog(this, coupons);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showRideShare(RideShareBean data) {
        // The trip itself is passed on with the share data and the source string "RideEnd".
        PageJumper.toRidingShare(this, trip, data, "RideEnd");
    }
}
