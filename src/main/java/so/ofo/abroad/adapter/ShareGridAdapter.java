/*
 * Supplies a GridView with one icon-and-name cell per ShareItem, reusing recycled cells through a
 * holder kept in the view's plain tag. Each returned cell also stores its ShareItem under the
 * share_data_tag key, so click handlers can read the item straight from the clicked view.
 */
package so.ofo.abroad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ShareItem;

public class ShareGridAdapter extends BaseAdapter {
    private ArrayList<ShareItem> items;

    private LayoutInflater inflater;

    public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must not be null; there is no guard here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder holder;
        // Fresh cells are inflated and their child views cached in a holder; recycled cells reuse
        // the holder from their plain tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.share_grid_item, parent, false);
            holder = new ShareItemHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.share_item_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.share_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ShareItemHolder) convertView.getTag();
        }
        ShareItem item = items.get(position);
        holder.iconView.setImageResource(item.getImg());
        holder.nameView.setText(item.getName());
        // The keyed tag lives beside the holder tag, and it is reset on every call because a
        // recycled cell may now show a different item.
        convertView.setTag(R.integer.share_data_tag, item);
        return convertView;
    }


    private class ShareItemHolder {
        private ImageView iconView;
        private TextView nameView;
    }

}
