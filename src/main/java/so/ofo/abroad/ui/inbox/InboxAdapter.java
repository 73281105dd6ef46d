/*
 * Shows inbox messages in a RecyclerView, one row per InboxBean in the list it holds.
 * RecyclerView's create and bind calls delegate to createHolder and bindHolder, and the holder
 * looks up the row's views once. Binding fills the text and images. A row click either routes a
 * custom-scheme link through Router or opens the detail page with shared-element pairs, then
 * records an analytics click.
 */
package so.ofo.abroad.ui.inbox;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ViewUtils;

public class InboxAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May be null, and getItemCount then reports zero. The list is held by reference, so the
     * caller's later changes appear only after a notify call such as the one in setItems.
     */
    private List<InboxBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createHolder returning an InboxHolder for every row.
        bindHolder((InboxHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // All rows share one layout, so the view-type argument is passed on and never read.
        return createHolder(parent, i);
    }

    public InboxAdapter(Context context, List<InboxBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<InboxBean> items) {
        this.items = items;
        // Rebinds every row without computing a diff; passing null empties the list.
        notifyDataSetChanged();
    }

    public InboxHolder createHolder(ViewGroup parent, int i) {
        InboxHolder holder = new InboxHolder(ViewUtils.inflate(context, R.layout.layout_item_view_inbox));
        return holder;
    }

    public void bindHolder(final InboxHolder holder, int position) {
        // Position indexes items directly, so items must be the same list that getItemCount
        // measured.
        final InboxBean inboxBean = items.get(position);
        holder.titleView.setText(inboxBean.getTitle());
        holder.contentView.setText(inboxBean.getContent());
        ImageUtils.loadImage(inboxBean.getPicUrl(), holder.bigImageView);
        // Visibility is set on both branches because holders are recycled; otherwise a row without
        // a small URL could keep the previous row's visible image.
        if (!StringUtils.isEmpty(inboxBean.getSmallPicUrl())) {
            holder.smallImageView.setVisibility(View.VISIBLE);
            ImageUtils.loadRoundedUrl(holder.smallImageView, inboxBean.getSmallPicUrl(), 100);
        } else {
            holder.smallImageView.setVisibility(View.GONE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pair matches a row view to a transition name read from string resources.
                // All four are built on every click, though only the detail-page branch uses them.
                Pair<View, String> bigImage = Pair.create((View) holder.bigImageView, context.getString(R.string.inbox_img_iv));
                Pair<View, String> smallImage = Pair.create((View) holder.smallImageView, context.getString(R.string.inbox_small_img_iv));
                Pair<View, String> title = Pair.create((View) holder.titleView, context.getString(R.string.inbox_title_tv));
                Pair<View, String> content = Pair.create((View) holder.contentView, context.getString(R.string.inbox_content_tv));
                // Only URLs starting with that scheme prefix go to Router. An empty URL or an
                // https link, for example, falls back to the detail page.
                if (inboxBean != null && !TextUtils.isEmpty(inboxBean.activityUrl)
                        && inboxBean.activityUrl.startsWith("ofoapphelloworld://")) {
                    Router.getInstance().navigate(context, inboxBean.activityUrl);
                } else {
                    PageJumper.toInboxDetail(context, inboxBean, bigImage, smallImage, title, content);
                }
                // The click is tracked after either navigation, tagged with the message id.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", inboxBean.getId());
                Analytics.trackClick("Inbox", "select_item", map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class InboxHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public TextView titleView;
        public TextView contentView;
        public ImageView bigImageView;
        public ImageView smallImageView;

        public InboxHolder(final View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.id_inbox_item_layout);
            titleView = (TextView) itemView.findViewById(R.id.id_inbox_item_title_tv);
            contentView = (TextView) itemView.findViewById(R.id.id_inbox_item_content_tv);
            bigImageView = (ImageView) itemView.findViewById(R.id.id_inbox_item_big_iv);
            smallImageView = (ImageView) itemView.findViewById(R.id.id_inbox_item_small_iv);
        }
    }
}
