/*
 * Feeds a list of free-week content entries to a list widget, one row per entry showing a title
 * and an icon. getView inflates a row only when no recycled view is offered. It caches the row's
 * two child views in a ViewHolder stored as the view's tag, so rebinding a recycled row skips the
 * lookups. An icon with a non-empty address is loaded through Picasso after defaultToHttp;
 * otherwise a bundled image is shown.
 */
package so.ofo.abroad.ui.freeweek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.FreeWeekBean;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;

public class FreeWeekAdapter extends BaseAdapter {

    private Context context;
    private List<FreeWeekBean.Content> items;

    public FreeWeekAdapter(Context context, ArrayList<FreeWeekBean.Content> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget has no positions to request from it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_freeweek, null);
            holder.title = (TextView) convertView.findViewById(R.id.id_free_week_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.id_free_week_iv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as the tag set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        FreeWeekBean.Content user = items.get(position);

        if (user != null) {

            // An empty title clears the recycled row's previous text, and an empty icon puts back the default image.
            holder.title.setText(user.getTitle());

            if (!StringUtils.isEmpty(user.getIcon())) {
                Picasso.with(context).load(TextUtil.defaultToHttp(user.getIcon())).into(holder.icon);
            } else {
                // Cancelling first keeps an earlier Picasso load, started for this recycled row's
                // old entry, from finishing later and replacing the default image.
                Picasso.with(context).cancelRequest(holder.icon);
                holder.icon.setImageResource(R.mipmap.free_week);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private ImageView icon;
    }

}
