/*
 * Turns a list of contacts into a RecyclerView with two fixed rows on top: a tip header at
 * position 0 and a search bar at position 1. Each later position maps to contacts.get(position -
 * 2). A contact row shows a letter heading only when it is the first contact with its initial, so
 * contacts sharing an initial must sit next to each other for the headings to group them. Tapping
 * a row flips the contact's selected flag in place, rebinds that row and reports to the
 * SelectionListener. Selection state therefore lives in the ContactBean objects themselves, not in
 * the adapter.
 */
package so.ofo.abroad.ui.contactlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ContactBean;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Host callbacks, set through setListener: onSelectionChanged fires after every toggle and
     * onSearchClick fires when the search row is tapped. Both are called directly, so a listener
     * must be set before any row can be clicked.
     */
    interface SelectionListener{
        void onSelectionChanged();
        void onSearchClick();
    }

    /**
     * Backing list, which setContacts can replace. Toggling a row mutates its ContactBean, so
     * whoever else holds the same list sees the new selection.
     */
    private List<ContactBean> contacts = null;
    private Context context;
    private SelectionListener listener;
    /**
     * Text bound into the header row. setHeaderTip does not notify the adapter, so the new text
     * shows up only when position 0 is next bound.
     */
    private String headerTip;
    /**
     * When false, an unselected contact cannot be selected, but a selected one can still be
     * deselected.
     */
    private boolean selectable = true;

    public ContactAdapter(Context context, List<ContactBean> contacts){
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The view types come from getItemViewType: 1 is the header, 2 is the search bar, and
        // anything else (3) is a contact item.
        if(viewType == 1) {
            holder = new ContactHeaderHolder(LayoutInflater.from(context).inflate(R.layout.contact_list_header, parent, false));
        } else if (viewType == 2) {
            holder = new ContactSearchHolder(LayoutInflater.from(context).inflate(R.layout.contact_list_search, parent, false));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.invite_friend_list_item, parent, false);
            holder = new ContactItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ContactItemHolder){

            if(position < 2){//Header位于position=0,1
                return;
            }

            ContactItemHolder itemHolder = (ContactItemHolder)holder;
            // The section is the char code of the first sort letter, for example 'B' gives 66. It
            // is 0 when the list is null or the index is past its end.
            int section = this.getInitialAt(position - 2);
            final ContactBean contact = contacts.get(position - 2);

            if(contact != null) {

                // Example with the list [Alice "A", Bob "B", Ben "B"]: at position 3 (index 1)
                // positionOfLetter('B') returns 1, so the heading "B" shows. At position 4 (index
                // 2) it still returns 1, so the heading is hidden.
                if (((position - 2) == positionOfLetter(section))) {
                    itemHolder.catalogLayout.setVisibility(View.VISIBLE);
                    itemHolder.catalog.setText(contact.getSortLetters());
                } else {
                    itemHolder.catalogLayout.setVisibility(View.GONE);
                }

                itemHolder.title.setText(contact.getContactName());
                itemHolder.phoneNumber.setText(contact.getContactNumber());

                if(contact.isSelected()){
                    itemHolder.selectIcon.setImageResource(R.mipmap.invite_friend_selected);
                } else {
                    itemHolder.selectIcon.setImageResource(R.mipmap.invite_friend_non_selected);
                }

                // A new listener is attached on every bind and captures this bind's position and
                // contact.
                itemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);

                        // when selection is disabled, a contact can still be deselected
                        if(selectable || contact.isSelected()){
                            contact.setSelected(!contact.isSelected());
                            // Rebinding only this row is enough to swap the selected or unselected
                            // icon.
                            notifyItemChanged(position);
                            listener.onSelectionChanged();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

        } else if(holder instanceof ContactSearchHolder){

            ContactSearchHolder searchHolder = (ContactSearchHolder) holder;
            searchHolder.searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    listener.onSearchClick();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        } else if(holder instanceof ContactHeaderHolder){
            ((ContactHeaderHolder)holder).tip.setText(this.headerTip);
        }

    }

    /**
     * Replaces the list and redraws every row, the header and search rows included.
     */
    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    public void setHeaderTip(String text){
        this.headerTip = text;
    }

    public void setSelectable(boolean enableSelection) {
        this.selectable = enableSelection;
    }

    private int getInitialAt(int position) {
        int result = 0;
        if (contacts != null && contacts.size() > position) {
            result = contacts.get(position).getSortLetters().charAt(0);
        }
        return result;
    }

    /**
     * Scans contact indices from 0 to contacts.size() - 1, since getItemCount() - 2 equals the
     * size when the list is non-empty. It returns the first index whose uppercased initial equals
     * the section, or -1 when none matches. Each call is linear in the list size, and it runs once
     * per bound contact row.
     */
    public int positionOfLetter(int section) {
        int position = -1;
        for (int i = 0; i < getItemCount() - 2; i++) {
            char previousLetter = contacts.get(i).getSortLetters()
                    .toUpperCase().charAt(0);
            if (previousLetter == section) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // 1: header tip, 2: search bar, 3: contact item
        if(position == 0){
            return 1;
        } else if(position == 1){
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A null or empty list yields 0 rows, which hides the header and search bar as well. Otherwise
     * the count is size + 2, so 5 contacts give 7 rows.
     */
    @Override
    public int getItemCount() {
        if (this.contacts != null && this.contacts.size() != 0) {
            return this.contacts.size() + 2;
        } else {
            return 0;
        }
    }

    private static class ContactHeaderHolder extends RecyclerView.ViewHolder{
        TextView tip;

        public ContactHeaderHolder(View itemView) {
            super(itemView);
            tip = (TextView) itemView.findViewById(R.id.tv_invite_friend_header_tip);
        }
    }

    private static class ContactSearchHolder extends RecyclerView.ViewHolder{

        RelativeLayout searchLayout;
        ImageView searchIcon;

        public ContactSearchHolder(View itemView) {
            super(itemView);
            searchLayout = (RelativeLayout) itemView.findViewById(R.id.search_relayout);
            searchIcon = (ImageView) itemView.findViewById(R.id.id_contact_search_icon_iv);
            // Draws the search icon at 40% opacity.
            searchIcon.setAlpha(0.4f);
        }
    }

    /**
     * View references for one contact row. It uses the same layout as the search result rows in
     * SearchAdapter.
     */
    private static class ContactItemHolder extends RecyclerView.ViewHolder {

        LinearLayout catalogLayout;
        TextView catalog;
        TextView title;
        TextView phoneNumber;
        ImageView selectIcon;
        LinearLayout contactItem;

        public ContactItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            phoneNumber = (TextView) itemView.findViewById(R.id.phone_number);
            selectIcon = (ImageView) itemView.findViewById(R.id.contact_select_iv);
            contactItem = (LinearLayout) itemView.findViewById(R.id.contact_item);
            catalogLayout = (LinearLayout) itemView.findViewById(R.id.catalog_layout);
        }
    }

    public void setListener(SelectionListener listener){
        this.listener = listener;
    }
}
