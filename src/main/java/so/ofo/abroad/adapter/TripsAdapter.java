/*
 * Shows a user's trips in a RecyclerView with a totals header at position 0 followed by one
 * swipeable row per trip, and tracks which row's slide-out menu is recorded so that opening
 * another closes it. Each trip row's holder registers the adapter as its SlidingButtonView
 * listener; the view reports itself through onSlidingButtonAttached and onSlidingButtonOpened, and
 * the adapter closes the recorded row when a different one opens. Tapping a row opens the trip
 * detail page, while its delete button passes the order number and row position to the presenter,
 * which must be set with setPresenter before any delete tap.
 */
package so.ofo.abroad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.TotalTripBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.trips.TripListPresenter;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.DialogController;
import so.ofo.abroad.widget.IconMoonTypefaceTextView;
import so.ofo.abroad.widget.SlidingButtonView;

public class TripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingButtonView.SlidingButtonListener {
    private Activity activity;
    private ArrayList<TripsBean> trips;
    /**
     * Row last reported by its view, or null when none is recorded; closeSlidingView clears it.
     */
    private SlidingButtonView currentSlidingView = null;
    private TripListPresenter presenter;

    /**
     * Dismissed before a delete is requested, when it is set.
     */
    private DialogController popup;


    public TripsAdapter(Activity activity, ArrayList<TripsBean> trips) {
        this.activity = activity;
        this.trips = trips;
    }


    public void setPresenter(TripListPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public int getItemViewType(int position) {
        // the first row is the header (10000), all others are trips (10001)
        return position == 0 ? 10000 : 10001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10000) {
            View view = LayoutInflater.from(activity).inflate(R.layout.trips_list_header, parent, false);
            return new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.trip_list_item, parent, false);
            return new TripsHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header also reads its entry from trips, so the first element must be the one
        // carrying the totals, and trip rows index the same list directly.
        final TripsBean trip = trips.get(position);

        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            TotalTripBean totalTripBean = trip.getTotalTripBean();
            if (null != totalTripBean) {
                headerHolder.distanceView.setText(totalTripBean.getDistance());
                // The order count is prefixed with a slash, e.g. 12 orders shows as "/12" beside
                // the distance.
                headerHolder.timesView.setText("/" + totalTripBean.getOrdernums());
                // The distance unit is filled into the header tips format string.
                headerHolder.tipsView.setText(StringUtils.formatString(R.string.trip_list_header_tips, new Object[]{totalTripBean.getDistanceUnit()}));
            }

        } else {
            TripsHolder tripsHolder = (TripsHolder) holder;
            tripsHolder.timeView.setText(DateUtils.formatTimestampFull(trip.getTime()));
            tripsHolder.priceView.setText(formatMoney(trip.getMoney(), trip.getCurrency()));
            // Duration and unit are joined with no space, e.g. 15 and "min" give "15min".
            tripsHolder.durationView.setText(trip.getDuration() + trip.getTimeUnit());
            // The last row hides its divider, and every other row sets it back to visible because
            // holders are recycled; INVISIBLE keeps the line's space so row height stays the same.
            if (position == getItemCount() - 1) {
                tripsHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                tripsHolder.lineView.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = tripsHolder.contentLayout.getLayoutParams();

            // The content part is stretched to the full screen width on every bind.
            layoutParams.width = ScreenUtils.getScreenWidth(activity);
            tripsHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    PageJumper.toTripsDetail(activity, String.valueOf(trip.getOrderNo()), "TripList");
                    // Any recorded menu is closed after the jump, whether or not it belongs to
                    // this row.
                    if (hasOpenSlidingView()) {
                        closeSlidingView();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // The listener keeps the order number and position as they were at this bind.
            tripsHolder.deleteView.setOnClickListener(new DeleteClickListener(trip.getOrderNo(), position));
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }


    @Override
    public void onSlidingButtonAttached(View view) {
        // Records the reported view as the current one; the cast requires it to be a
        // SlidingButtonView.
        this.currentSlidingView = (SlidingButtonView) view;
    }

    @Override
    public void onSlidingButtonOpened(SlidingButtonView view) {
        // 判断是否已经弹开了一个删除项，且弹开项与此次滑动的项目不同
        if (hasOpenSlidingView() && currentSlidingView != view) {
            //  把已经弹开的删除项恢复原位
            closeSlidingView();
        }
    }

    /**
     * 关闭正在显示的item
     */
    public void closeSlidingView() {
        // Requires a recorded view; callers check hasOpenSlidingView first.
        currentSlidingView.closeMenu();
        currentSlidingView = null;
    }

    /**
     * 是否有正在显示的item
     */
    public Boolean hasOpenSlidingView() {
        // True whenever a row is recorded, which happens on attach as well as on open.
        return currentSlidingView != null ? true : false;
    }


    public class TripsHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView durationView;
        public TextView priceView;
        public LinearLayout contentLayout;

        public TextView deleteView;

        public View lineView;

        public TripsHolder(View view) {
            super(view);

            contentLayout = (LinearLayout) view.findViewById(R.id.trip_list_item_content);
            timeView = (TextView) view.findViewById(R.id.trips_order_time_tv);
            durationView = (TextView) view.findViewById(R.id.trips_order_duration_tv);
            priceView = (TextView) view.findViewById(R.id.trips_order_price_tv);
            lineView = view.findViewById(R.id.trip_list_item_line);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            // The row's root view must be a SlidingButtonView, and every row reports to this one
            // adapter, so all rows share a single currentSlidingView.
            SlidingButtonView sv = (SlidingButtonView) view;
            sv.setSlidingButtonListener(TripsAdapter.this);
        }
    }


    public class HeaderHolder extends RecyclerView.ViewHolder {
        public IconMoonTypefaceTextView distanceView;
        public IconMoonTypefaceTextView timesView;

        public TextView tipsView;

        public HeaderHolder(View view) {
            super(view);

            distanceView = (IconMoonTypefaceTextView) view.findViewById(R.id.trip_total_distance_tv);
            timesView = (IconMoonTypefaceTextView) view.findViewById(R.id.trip_times_tv);
            tipsView = (TextView) view.findViewById(R.id.trip_header_tips_tv);
        }
    }


    /**
     * Puts the currency before the amount with no space, treating null or empty parts as empty,
     * e.g. "12.5" with "$" gives "$12.5" and null with "$" gives "$".
     */
    private String formatMoney(String money, String currency) {
        String amount = TextUtils.isEmpty(money) ? "" : money;
        String currencyStr = TextUtils.isEmpty(currency) ? "" : currency;
        return currencyStr + amount;
    }


    @NBSInstrumented
    private class DeleteClickListener implements View.OnClickListener {
        private String orderNo;
        private int position;

        public DeleteClickListener(String orderNo, int position) {
            this.orderNo = orderNo;
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (null != popup) {
                popup.dismiss();
            }
            // presenter must be non-null by the time a delete is tapped.
            presenter.deleteCarNo(orderNo, position);
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
