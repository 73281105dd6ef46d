/*
 * A RecyclerView that wraps whatever adapter it is given in a WrapperAdapter, which adds an
 * optional header, footer and empty view around the inner items. The wrapper watches the inner
 * adapter and turns every change into a full refresh. Item types mark fixed positions: the header
 * at 0 and the footer at the last slot. The empty view shows when the inner adapter has no items.
 * setAdapter must run with a non-null adapter before addFooterView, setEmptyView or
 * setWrappedAdapter, since those call the wrapper directly.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HeadFootRecycleView extends RecyclerView {

    private View headerView, footerView, emptyView;
    private WrapperAdapter wrapperAdapter;

    public HeadFootRecycleView(Context context) {
        super(context);
    }

    public HeadFootRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadFootRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * After the assignment, getItemCount already includes the footer, so count - 1 is the footer's
     * new position.
     */
    public void addFooterView(View footerView) {
        this.footerView = footerView;
        wrapperAdapter.notifyItemInserted(wrapperAdapter.getItemCount() - 1);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the inner adapter but keeps the same wrapper, header, footer and empty view.
     */
    public void setWrappedAdapter(Adapter adapter) {
        wrapperAdapter.setInnerAdapter(adapter);
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter creates no new wrapper, so the previous wrapper, or null if there was
        // none, is handed to the superclass.
        if (adapter != null) {
            wrapperAdapter = new WrapperAdapter(adapter);
        }
        super.setAdapter(wrapperAdapter);
    }

    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Adapter innerAdapter;

        private int typeNormal = 0;
        private int typeHeader = 1;
        private int typeFooter = 2;
        private int typeEmpty = 3;

        /**
         * Every change is forwarded as a full data set change rather than as ranges. Inner
         * positions are offset by the header and may turn into the empty row, so ranges would not
         * line up.
         */
        private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                WrapperAdapter.this.notifyDataSetChanged();
            }
        };

        public WrapperAdapter(Adapter adapter) {
            innerAdapter = adapter;
            innerAdapter.registerAdapterDataObserver(innerObserver);
        }

        public void setInnerAdapter(Adapter adapter) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
            innerAdapter = adapter;
            innerAdapter.registerAdapterDataObserver(innerObserver);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == typeHeader) {
                holder = new FixedViewHolder(headerView);
            } else if (viewType == typeEmpty) {
                holder = new FixedViewHolder(emptyView);
            } else if (viewType == typeFooter) {
                holder = new FixedViewHolder(footerView);
            } else {
                holder = innerAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Fixed rows have nothing to bind.
            if(type == typeHeader || type == typeFooter || type == typeEmpty) {
                return;
            }

            int innerPosition = toInnerPosition(position);
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }

        @Override
        public int getItemCount() {
            // For example, an empty inner adapter with empty, header and footer views set gives 0
            // + 1 + 1 + 1 = 3 rows.
            int count = innerAdapter.getItemCount();
            if (emptyView != null && count == 0) {
                count ++ ;
            }
            if (headerView != null) {
                count ++;
            }
            if (footerView != null) {
                count ++;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) return typeHeader;
            if (footerView != null && position == getItemCount() - 1) return typeFooter;
            if (emptyView != null && innerAdapter.getItemCount() == 0) {
                return typeEmpty;
            }
            return typeNormal;
        }

        /**
         * Shifts past the header. For example, with a header, wrapper position 3 is inner position
         * 2; without one, positions match.
         */
        private int toInnerPosition(int position) {
            int headerPosition = 0;
            if (headerView != null) {
                headerPosition --;
            }
            return position + headerPosition;
        }

        class FixedViewHolder extends RecyclerView.ViewHolder {
            FixedViewHolder(View itemView) { super(itemView); }
        }
    }
}
