/*
 * Pages through the charger's earnings. load asks the presenter for a page and sets loading,
 * hideLoading clears it, and showEarnings appends the page's rows and moves page on. A scroll
 * listener asks for the next page when the last row comes into view, as long as no request is
 * running and the last page was not empty. A failed request offers a retry of the same page.
 */
package so.ofo.abroad.ui.crowdsourcecharge.earnings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ChargerEarning;
import so.ofo.abroad.bean.ChargerRecode;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;

/**
 * The charger's earnings: today's and this week's totals as the first row, then one row per
 * scooter charged, a page at a time.
 */
public class ChargerEarningActivity extends BaseCommonTitleActivity implements EarningsView {

    private EarningsPresenter presenter;
    private EarningsAdapter adapter;
    /**
     * Index 0 is a header row that carries only the two totals, so the list holds one more row
     * than the number of earnings loaded.
     */
    private ArrayList<ChargerRecode> recodes = new ArrayList<>();
    /**
     * The next page to ask for; it starts at 1 and grows only when a page brings rows.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * True from load until hideLoading runs, so scrolling can't send a second request while one is
     * pending; paging relies on the presenter calling hideLoading after each request.
     */
    private boolean loading;

    @Override
    public int getTitleRes() {
        return R.string.charger_earning_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_earning);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.id_charger_earning_rv);
        list.setLayoutManager(layoutManager);
        adapter = new EarningsAdapter(this, recodes);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The count includes the header row: with the header and 10 rows, size is 11, so
                // the next page is asked for once position 10 is visible.
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() >= recodes.size() - 1) {
                    load(page);
                }
            }
        });
        presenter = new EarningsPresenter(this, this);
        load(page);
    }

    private void load(int page) {
        loading = true;
        presenter.loadEarnings(page);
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
    public void showEarnings(BaseBean bean) {
        ChargerEarning earning = (ChargerEarning) ((Bean) bean).getValues();
        if (earning == null) {
            // A response with no values ends paging for good and leaves the list as it is.
            hasMore = false;
            return;
        }
        // The header is added only for the first response, so later pages don't repeat the totals.
        if (recodes.isEmpty()) {
            ChargerRecode header = new ChargerRecode();
            header.setTotalToday(earning.getTotalToday());
            header.setTotalWeek(earning.getTotalWeek());
            recodes.add(header);
        }
        ArrayList<ChargerRecode> earnings = earning.getEarnings();
        // An empty or missing page ends paging and leaves page unchanged.
        hasMore = earnings != null && !earnings.isEmpty();
        if (hasMore) {
            recodes.addAll(earnings);
            page++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void retryLoad(final int page) {
        DialogHelper.showErrorDialog(this, getString(R.string.api_error_io_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the page that failed, captured in the final parameter, rather than
                // reading the field again.
                load(page);
            }
        });
    }
}
