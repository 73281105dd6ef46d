/*
 * Shows the credit summary header of the same list. A CreditHeader holds an integer total and a
 * time string. createViewHolder inflates layout_credit_header, and bindHeader writes both values
 * into the cached text views. onBindViewHolder casts its Object item to CreditHeader, so this
 * binder must be registered for that class.
 */
package so.ofo.abroad.ui.proifle.credit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import so.ofo.abroad.R;

public class BinderHeader extends me.drakeet.multitype.ItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t) {

        bindHeader((ViewHolder) viewHolder, (CreditHeader) t);

    }

    @NonNull
    protected BinderHeader.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_credit_header, parent, false);
        return new BinderHeader.ViewHolder(root);
    }


    protected void bindHeader(@NonNull ViewHolder holder, @NonNull CreditHeader header) {
        // Appending "" turns the int into a String, so setText(CharSequence) runs. Passing the int
        // alone would call setText(int) and look it up as a string resource. For a total of 35 the
        // view shows "35".
        holder.totalView.setText(header.total + "");
        holder.timeView.setText(header.time);
    }

    /**
     * Holds the two text views, found once at creation and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView totalView;
        TextView timeView;

        public ViewHolder(View root) {
            super(root);
            totalView = (TextView) root.findViewById(R.id.credit_total_tv);
            timeView = (TextView) root.findViewById(R.id.credit_header_time_tv);
        }
    }

    public static class CreditHeader {

        public int total;
        public String time;

        public CreditHeader(int total, String time) {
            this.total = total;
            this.time = time;
        }
    }
}
