/*
 * Lists the rider's trips a page at a time. loadPage asks TripListPresenter for the current page
 * and marks a load as running; showTrips appends the records and advances the page; hideLoading
 * clears the running flag. Scrolling to the last row asks for the next page, but only while no
 * load runs and more pages are expected. Row 0 is a header built from the first response's totals,
 * and the trip rows follow it.
 */
package so.ofo.abroad.ui.trips;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.adapter.TripsAdapter;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.TripsGroupBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * The rider's trips, a page at a time. The first row is the header with the totals, held by a
 * TripsBean of its own as TripsAdapter expects.
 */
public class TripsListActivity extends BaseCommonTitleActivity implements TripListView {

    private TripListPresenter presenter;
    private TripsAdapter adapter;
    /**
     * Shared with TripsAdapter by reference, so changes made here appear once notifyDataSetChanged
     * is called.
     */
    private ArrayList<TripsBean> trips = new ArrayList<>();
    /**
     * Starts at 1 and advances only when a page brings at least one record.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Set by loadPage and cleared only in hideLoading, so further scroll events during a request
     * send no duplicate.
     */
    private boolean loading;

    @Override
    public int getTitleRes() {
        return R.string.my_trips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_list);
        presenter = new TripListPresenter(this, this);
        adapter = new TripsAdapter(this, trips);
        adapter.setPresenter(presenter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.id_trips_rv);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because of the header, 20 trips make trips.size() 21, so the next load starts
                // once row 20 is visible.
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() >= trips.size() - 1) {
                    loadPage();
                }
            }
        });
        showLoading();
        loadPage();
    }

    private void loadPage() {
        loading = true;
        presenter.getTrips(page);
    }

    @Override
    public void showTrips(BaseBean bean) {
        TripsGroupBean group = (TripsGroupBean) ((Bean) bean).getValues();
        // A missing body stops paging for the rest of this screen's life, and no header is added.
        if (group == null) {
            hasMore = false;
            return;
        }
        // The header is added once, from the first response, whether or not that page has records.
        if (trips.isEmpty()) {
            TripsBean header = new TripsBean();
            header.setTotalTripBean(group.getTotalInfo());
            trips.add(header);
        }
        ArrayList<TripsBean> records = group.getRecords();
        // An empty or missing record list ends paging: e.g. if page 3 returns no rows, page stays
        // at 3 and hasMore becomes false.
        hasMore = records != null && !records.isEmpty();
        if (hasMore) {
            trips.addAll(records);
            page++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Positions include the header, so the adapter's position indexes this list directly; an
        // index past the end is ignored.
        if (position < trips.size()) {
            trips.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        loading = false;
        LoadingUtils.dismissLoading();
    }

    @Override
    public void format(String text, Object... args) {
        ToastUtils.showShortRes(R.string.api_error_io_error);
    }
}
