/*
 * Renders a list of CommonPageData entries in a RecyclerView as either divider rows or titled page
 * rows, chosen per entry from its type value. getItemViewType maps each entry to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only page rows from
 * the entry's flags and text. Taps on a page row go to the listener set through
 * setItemClickListener, which is read at tap time, so it can be set before or after the list is
 * shown.
 */
package so.ofo.abroad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CommonPageData;

public class CommonPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Backing list handed in by the caller and used as is; a null list yields zero rows.
     */
    private ArrayList<CommonPageData> items;
    private OnPageItemClickListener itemClickListener;


    public CommonPageAdapter(Activity activity, ArrayList<CommonPageData> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItemClickListener(OnPageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (null != items) {
            CommonPageData data = items.get(position);
            if (data.type == 10001) {
                return 10001;
            } else if (data.type == 10000) {
                return 10000;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 10000 is a divider row, 10001 a page item row
        if (viewType == 10000) {
            View view = LayoutInflater.from(activity).inflate(R.layout.devider, parent, false);
            return new DividerHolder(view);
        } else if (viewType == 10001) {
            View view = LayoutInflater.from(activity).inflate(R.layout.common_page_item, parent, false);
            return new PageItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Divider rows carry no data, so only page rows are bound.
        if (holder instanceof PageItemHolder) {
            CommonPageData data = items.get(position);
            final PageItemHolder itemHolder = (PageItemHolder) holder;
            // A null entry leaves the recycled holder showing whatever text and visibility it had
            // before.
            if (null != data) {
                itemHolder.arrowView.setVisibility(data.isLink ? View.VISIBLE : View.GONE);
                itemHolder.titleView.setText(data.title);
                // Null or empty content hides the second text view so the row shows the title
                // alone.
                if (TextUtils.isEmpty(data.content)) {
                    itemHolder.contentView.setVisibility(View.GONE);
                } else {
                    itemHolder.contentView.setVisibility(View.VISIBLE);
                    itemHolder.contentView.setText(data.content);
                }

                itemHolder.lineView.setVisibility(data.isShowLine ? View.VISIBLE : View.GONE);
            }
            // A new listener is installed on every bind so the captured position matches the row
            // this holder now shows.
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (itemClickListener != null) {
                        // Reports the row's container view and the position it had at its last
                        // bind.
                        itemClickListener.onPageItemClick(itemHolder.container, position);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }


    private class DividerHolder extends RecyclerView.ViewHolder {


        public DividerHolder(View view) {
            super(view);
        }
    }

    private class PageItemHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
        private View lineView;

        public PageItemHolder(View view) {
            super(view);
            // Child views are looked up inside the page_item_view container rather than directly
            // on the row root.
            container = view.findViewById(R.id.page_item_view);
            titleView = (TextView) container.findViewById(R.id.page_item_title);
            contentView = (TextView) container.findViewById(R.id.page_item_content);
            arrowView = (ImageView) container.findViewById(R.id.page_item_arrow);
            lineView = container.findViewById(R.id.page_item_line);
        }
    }

    /**
     * Callback for taps on page rows; divider rows never invoke it.
     */
    public interface OnPageItemClickListener {
        void onPageItemClick(View view, int position);
    }

}
