/*
 * Shows one credit record row in a MultiType RecyclerView list. onCreateViewHolder inflates
 * item_credit and caches its three text views in ViewHolder. onBindViewHolder copies a
 * CreditItem's title, time and value strings into those views. The raw ItemViewBinder hands items
 * over as Object, so the list must register this binder for CreditItem.
 */
package so.ofo.abroad.ui.proifle.credit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import so.ofo.abroad.R;

public class BinderCreditRecord extends me.drakeet.multitype.ItemViewBinder {


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Delegates to the typed createViewHolder, which is protected, so a subclass can change
        // the inflated layout there.
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t) {
        // Both casts throw ClassCastException if the adapter passes this binder any other holder
        // or item type.
        bindItem((ViewHolder) viewHolder, (CreditItem) t);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed
        // only so the layout's params are resolved against it.
        View root = inflater.inflate(R.layout.item_credit, parent, false);
        return new ViewHolder(root);
    }

    protected void bindItem(@NonNull ViewHolder holder, @NonNull CreditItem item) {
        holder.titleView.setText(item.title);
        holder.timeView.setText(item.time);
        holder.valueView.setText(item.value);
    }

    /**
     * Finds the three views once per inflated row, so rebinding during scrolling needs no
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;
        final TextView valueView;

        public ViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.credit_item_title_tv);
            timeView = (TextView) root.findViewById(R.id.credit_item_time_tv);
            valueView = (TextView) root.findViewById(R.id.credit_item_value_tv);
        }
    }

    public static class CreditItem {

        public String title;
        public String value;
        public String time;

        /**
         * The arguments come in the order title, value, time, which differs from the title, time,
         * value order used when binding.
         */
        public CreditItem(String title, String value, String time) {
            this.title = title;
            this.value = value;
            this.time = time;
        }


    }
}
