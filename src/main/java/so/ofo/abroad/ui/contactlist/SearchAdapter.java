/*
 * Shows search results in a RecyclerView. Position 0 is the search bar row, which binds nothing,
 * and each later position maps to contacts.get(position - 1). Result rows reuse the contact item
 * layout with the letter heading always hidden. Tapping a row flips the contact's selected flag in
 * place, with no selectable gate, rebinds that row and calls SearchListener.onSelectionChanged.
 * Because selection lives in the ContactBean objects, the same beans shown in another list carry
 * the change.
 */
package so.ofo.abroad.ui.contactlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ContactBean;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setListener. It is called on every toggle without a check, so it must be set
     * before rows are clicked.
     */
    interface SearchListener{
        void onSelectionChanged();
    }

    private List<ContactBean> contacts = null;
    private Context context;
    private SearchListener listener;

    public SearchAdapter(Context context, List<ContactBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 comes only from position 0, the search bar row. Every other position is a
        // result row.
        if(viewType == 0){
            holder = new SearchHeaderHolder(LayoutInflater.from(context).inflate(R.layout.contact_list_search, parent, false));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.invite_friend_list_item, parent, false);
            holder = new SearchItemHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchItemHolder) {

            // Position 0 never gets an item holder, so this guard only keeps the position - 1
            // index from going negative.
            if (position < 1) {
                return;
            }

            SearchItemHolder itemHolder = (SearchItemHolder) holder;
            final ContactBean contact = contacts.get(position - 1);

            if (contact != null) {
                // Results are not grouped, so the catalog heading stays hidden even on a recycled
                // row that showed it.
                itemHolder.catalogLayout.setVisibility(View.GONE);
                itemHolder.title.setText(contact.getContactName());
                itemHolder.phoneNumber.setText(contact.getContactNumber());

                if(contact.isSelected()){
                    itemHolder.selectIcon.setImageResource(R.mipmap.invite_friend_selected);
                } else {
                    itemHolder.selectIcon.setImageResource(R.mipmap.invite_friend_non_selected);
                }

                itemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Unlike ContactAdapter, this toggle is always allowed, in both
                        // directions.
                        contact.setSelected(!contact.isSelected());
                        // Rebinding this single row updates its selection icon.
                        notifyItemChanged(position);
                        listener.onSelectionChanged();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0: search bar, 1: contact item
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Replaces the results and redraws every row.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 results give 4 rows, the search bar plus 3 items. A null or empty list gives
        // 0 rows, so the search bar disappears as well.
        return this.contacts != null && this.contacts.size() != 0 ?
                this.contacts.size() + 1 : 0;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    private static class SearchItemHolder extends RecyclerView.ViewHolder {

        LinearLayout catalogLayout;
        TextView catalog;
        TextView title;
        TextView phoneNumber;
        ImageView selectIcon;
        LinearLayout contactItem;

        public SearchItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            phoneNumber = (TextView) itemView.findViewById(R.id.phone_number);
            selectIcon = (ImageView) itemView.findViewById(R.id.contact_select_iv);
            contactItem = (LinearLayout) itemView.findViewById(R.id.contact_item);
            catalogLayout = (LinearLayout) itemView.findViewById(R.id.catalog_layout);
        }

    }

    /**
     * Holds no view references, since onBindViewHolder binds nothing for the search bar row.
     */
    private static class SearchHeaderHolder extends RecyclerView.ViewHolder {

        public SearchHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
