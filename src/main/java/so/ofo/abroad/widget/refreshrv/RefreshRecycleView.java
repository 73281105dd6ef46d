/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout. A pull-down calls onRefreshRequested.
 * When scrolling stops with the last row in view, onLoadMoreRequested is called. The owner sets
 * the adapter and calls stopRefreshing when its refresh ends.
 */
package so.ofo.abroad.widget.refreshrv;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list that asks for a refresh when pulled down and for more rows when scrolled to its
 * end.
 */
public class RefreshRecycleView extends SwipeRefreshLayout {

    public interface RefreshListener {
        void onRefreshRequested();

        void onLoadMoreRequested();
    }

    private final RecyclerView recyclerView;
    private RefreshListener refreshListener;

    public RefreshRecycleView(Context context) {
        this(context, null);
    }

    public RefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // Kept final so the scroll listener can ask it for the last visible position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull before a listener is set only shows the spinner.
                if (refreshListener != null) {
                    refreshListener.onRefreshRequested();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                RecyclerView.Adapter adapter = view.getAdapter();
                // Only an idle state counts, so a fling asks once, after it stops and not while
                // moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && refreshListener != null && adapter != null
                        && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    refreshListener.onLoadMoreRequested();
                }
            }
        });
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void stopRefreshing() {
        // The owner calls this after a refresh, or the spinner keeps running.
        setRefreshing(false);
    }
}
