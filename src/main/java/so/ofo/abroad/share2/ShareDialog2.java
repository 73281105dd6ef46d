/*
 * Builds and shows a share dialog whose single-row grid lists share targets and reports the chosen
 * target's type string to a registered listener. show picks one of two fixed item lists by mode,
 * sizes the grid so every item gets its own fixed-width column, wires item and cancel clicks, and
 * displays the layout through a new DialogController that it returns. Choosing an item dismisses
 * the dialog only when a listener is set, while cancel always dismisses it.
 */
package so.ofo.abroad.share2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.adapter.ShareGridAdapter;
import so.ofo.abroad.bean.ShareItem;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.DialogController;

public class ShareDialog2 {
    private TextView cancelView;

    /**
     * Holds the most recently built list; each build replaces it.
     */
    private ArrayList<ShareItem> items;

    private GridView gridView;

    // mode 1 shows the full share list, this mode the short one
    private int mode = 2;

    private DialogController dialog;

    private ShareSelectListener listener;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // Reads the item that ShareGridAdapter stored on the clicked cell under this key.
            ShareItem item = (ShareItem) view.getTag(R.integer.share_data_tag);
            if (null != listener) {
                // Dismissal sits inside the listener check, so with no listener a tap neither
                // reports nor closes the dialog.
                listener.onShareTypeSelected(item.getType());
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    };


    public void setListener(ShareSelectListener listener) {
        this.listener = listener;
    }


    public interface ShareSelectListener {
        void onShareTypeSelected(String type);
    }


    public DialogController show(Activity activity, int mode) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.share_dialog_view, null);
        ArrayList<ShareItem> items = null;
        // Mode 1 gives three items and mode 2 gives two; other values leave items null.
        if (1 == mode) {
            items = buildFullShareItems();
        } else if (this.mode == mode) {
            items = buildShortShareItems();
        }
        gridView = (GridView) customView.findViewById(R.id.share_grid);
        // Each column is 99 dp and the grid is exactly as wide as all columns together, e.g. three
        // items give 297 dp, while NO_STRETCH keeps columns from widening to fill spare space.
        int width = ScreenUtils.dpToPx(activity, 99);
        int itemSize = items.size() * width;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(param);
        gridView.setColumnWidth(width);

        gridView.setStretchMode(GridView.NO_STRETCH);
        // The column count equals the item count so all items sit on one row.
        gridView.setNumColumns(items.size());
        ShareGridAdapter gridAdapter = new ShareGridAdapter(activity, items);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(itemClickListener);
        cancelView = (TextView) customView.findViewById(R.id.share_dialog_cancel);
        // Created before the cancel listener is attached; a later show replaces this field, so
        // both click handlers then act on the newest dialog.
        dialog = new DialogController();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (null != dialog) {
                    dialog.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dialog.show(activity, customView);
        return dialog;
    }


    private ArrayList<ShareItem> buildShortShareItems() {
        items = new ArrayList<>();
        items.add(createShareItem(R.mipmap.share_facebook, StringUtils.getString(R.string.facebook), "SHARE_TYPE_FACEBOOK"));
        items.add(createShareItem(R.mipmap.share_twitter, StringUtils.getString(R.string.twitter), "SHARE_TYPE_TWITTER"));
        return items;
    }

    private ArrayList<ShareItem> buildFullShareItems() {
        items = new ArrayList<>();
        items.add(createShareItem(R.mipmap.share_facebook, StringUtils.getString(R.string.facebook), "SHARE_TYPE_FACEBOOK"));
        items.add(createShareItem(R.mipmap.icon_share_instagram, StringUtils.getString(R.string.instagram), "SHARE_TYPE_INSTAGRAM"));
        items.add(createShareItem(R.mipmap.icon_default_share, StringUtils.getString(R.string.more), "SHARE_TYPE_DEFAULT"));
        return items;
    }


    /**
     * Icon resource, display name and type string; the type string is what the listener receives.
     */
    private ShareItem createShareItem(int drawableId, String name, String type) {
        return new ShareItem(drawableId, name, type);
    }
}
