package so.ofo.abroad.ui.trips;

import android.os.Bundle;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * One trip (ORDER_ID), loaded by TripDetailPresenter.
 */
public class TripsDetailActivity extends BaseCommonTitleActivity implements TripDetailView {

    private TripDetailPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.trip_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_detail);
        presenter = new TripDetailPresenter(this, this);
        presenter.start();
    }

    @Override
    public void showTripDetail(TripsBean tripsBean) {
        if (tripsBean == null) {
            showError();
            return;
        }
        setText(R.id.id_trip_detail_time_tv, DateUtils.formatTimestampFull(String.valueOf(tripsBean.getTime())));
        setText(R.id.id_trip_detail_duration_tv, tripsBean.getDuration() + tripsBean.getTimeUnit());
        setText(R.id.id_trip_detail_cost_tv, tripsBean.getCurrency() + " " + tripsBean.getMoney());
        setText(R.id.id_trip_detail_car_tv, getString(R.string.trip_detail_car_no, tripsBean.getCarNo()));
        setText(R.id.id_trip_detail_order_tv, getString(R.string.trip_detail_order_no, tripsBean.getOrderNo()));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void showLoading(boolean net) {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void showError() {
        ToastUtils.showShortRes(R.string.trip_detail_error);
    }

    @Override
    public void hideLoading(boolean net) {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void onShareFinished() {
        ToastUtils.showShortRes(R.string.share_thanks);
    }

    @Override
    public void format(String text, Object... args) {
        showError();
    }
}
