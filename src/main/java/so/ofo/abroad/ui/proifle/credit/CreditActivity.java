/*
 * Shows a paged list whose first row is a header built from the total and evaluation time,
 * followed by one row per record. The scroll listener, load and the presenter callbacks share
 * three fields: page holds the index last requested, loading blocks a second request while one is
 * in flight, and hasMore stops paging. load must set page before calling the presenter, because
 * onSuccess reads it to decide whether to rebuild the list.
 */
package so.ofo.abroad.ui.proifle.credit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.CreditBean;
import so.ofo.abroad.bean.DataObjectCredit;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

/**
 * The credit score and the records that changed it, a page at a time as the list is scrolled.
 */
public class CreditActivity extends BaseCommonTitleActivity implements CreditPresenter.CreditCallback {
    /**
     * Also the paging test: a reply with exactly this many records means another page may follow.
     */
    private static final int PAGE_SIZE = 20;
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private CreditPresenter presenter;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public int getTitleRes() {
        return R.string.wallet_credit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        RecyclerView recordList = (RecyclerView) findViewById(R.id.credit_rv);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        adapter.register(BinderHeader.CreditHeader.class, new BinderHeader());
        adapter.register(BinderCreditRecord.CreditItem.class, new BinderCreditRecord());
        recordList.setAdapter(adapter);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is visible; the loading check
                // keeps repeated scroll events from requesting the same page twice.
                if (!recyclerView.canScrollVertically(1) && hasMore && !loading) {
                    load(page + 1);
                }
            }
        });
        presenter = new CreditPresenterImpl(this);
        load(1);
    }

    private void load(int pageIndex) {
        loading = true;
        page = pageIndex;
        presenter.fetchRecords(pageIndex, PAGE_SIZE);
    }

    @Override
    public void onSuccess(DataObjectCredit creditBean) {
        loading = false;
        // The first page replaces the whole list, so the header appears once and a reload doesn't
        // duplicate rows.
        if (page == 1) {
            items.clear();
            items.add(new BinderHeader.CreditHeader(creditBean.creditTotal, creditBean.evaTime));
        }
        // For example, 20 records leave hasMore true, while 7, zero or a null list end paging.
        hasMore = creditBean.record != null && creditBean.record.size() == PAGE_SIZE;
        if (creditBean.record != null) {
            for (CreditBean record : creditBean.record) {
                items.add(new BinderCreditRecord.CreditItem(record.getRule(), record.getScore(), record.getDate()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, String message) {
        loading = false;
        // A server-reported error stops further paging for the rest of this screen's life.
        hasMore = false;
        ApiErrorHandler.showApiError(this, errorCode, message);
    }

    @Override
    public void onError(int errorCode, Throwable e) {
        loading = false;
        // After a network failure, page steps back so the next scroll to the bottom asks for the
        // same page again. For example, a failed load(3) leaves page at 2, and the retry calls
        // load(3); page never drops below 1.
        if (page > 1) {
            page--;
        }
        ApiErrorHandler.showIoError(this, e, errorCode);
    }
}
