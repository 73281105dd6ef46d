/*
 * Shows the inbox in a RecyclerView inside a SwipeRefreshLayout, driven by an InboxContract
 * presenter. The activity acts as the view: the presenter calls showInbox, showEmpty, refresh and
 * hideLoading. The pull gesture calls presenter.refresh. The refresh layout gets a transition name
 * so it can take part in a shared-element transition.
 */
package so.ofo.abroad.ui.inbox;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

/**
 * The inbox: the list handed over in INBOX_BEAN_LIST, else loaded; pull to reload.
 */
public class InboxListActivity extends BaseCommonTitleActivity implements InboxContract.InboxView {
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private InboxAdapter adapter;
    private InboxContract.InboxPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.inbox_list_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.inbox_list_refresh);
        ViewCompat.setTransitionName(refreshLayout, getString(R.string.inbox_share_view));
        emptyView = findViewById(R.id.inbox_list_empty_tv);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.inbox_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no items until the presenter delivers them.
        adapter = new InboxAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // The presenter field is only assigned in setPresenter, so this constructor has to call
        // it. Both start below and the refresh listener use that field.
        new InboxPresenterImpl(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        presenter.start();
    }

    @Override
    public void showInbox(List<InboxBean> inboxBeens) {
        // Both null and an empty list show the empty view, and the adapter still receives the
        // list.
        emptyView.setVisibility(inboxBeens == null || inboxBeens.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setItems(inboxBeens);
    }

    @Override
    public void setPresenter(InboxContract.InboxPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showEmpty() {
        // Clears any earlier items so they do not remain in the list behind the empty view.
        adapter.setItems(null);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
