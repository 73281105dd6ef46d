/*
 * Backs a RecyclerView with a list of items. getItemCount reads the list, and onBindViewHolder
 * casts each holder to VH and calls bindItem, which hands it the item at that position through
 * setData3. setItems replaces the list while updateItems can also append, and both refresh the
 * whole view.
 */
package so.ofo.abroad.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 基于RecyclerView.Adapter实现
 *
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter {
    protected List<T> items;
    private Context context;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked, so every holder a subclass creates must be a VH or binding throws
        // ClassCastException.
        bindItem((VH) holder, position);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        updateItems(items, true);
    }

    /**
     * With no list yet or isClear true, the caller's list reference is adopted as is, so later
     * appends change that same list. Otherwise a non-null list is appended. For example, [a,b]
     * with ([c], false) becomes [a,b,c], and with ([c], true) becomes [c].
     */
    public void updateItems(List<T> items, boolean isClear) {
        if (this.items == null || isClear) {
            this.items = items;
        } else {
            if (items != null) {
                this.items.addAll(items);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * There is no bounds check; the position must be below getItemCount.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public void bindItem(VH holder, int position) {
        holder.setData3(getItem(position));
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NBSInstrumented
    public static class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected T data;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void setData3(T data) {
            this.data = data;
        }

        /**
         * The constructor registers no listener, so this runs only if a subclass sets the holder
         * as a click listener; it performs only the tracking calls.
         */
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            NBSEventTraceEngine.onClickEventEnter(view, this);
            NBSEventTraceEngine.onClickEventExit();
        }

    }
}
