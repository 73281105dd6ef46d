/*
 * Shows wallet detail records in a RecyclerView, one row per WalletDetail with its description,
 * formatted time and amount. The list is held by reference and swapped through setDetails, which
 * redraws every row. Row views are inflated in createHolder and filled in bindHolder, and the
 * RecyclerView callbacks forward to both.
 */
package so.ofo.abroad.ui.wallet.topUpDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.WalletDetail;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.ViewUtils;

public class WalletDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WalletDetail> details;
    private String type;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CouponHolder instances.
        bindHolder((CouponHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WalletDetailAdapter(Context context, List<WalletDetail> details, String type) {
        this.context = context;
        this.details = details;
        this.type = type;
    }

    public void setDetails(List<WalletDetail> details) {
        this.details = details;
        // A full redraw is requested because the new list may differ anywhere, including in
        // length.
        notifyDataSetChanged();
    }

    public CouponHolder createHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(ViewUtils.inflate(context, R.layout.layout_item_wallet_detail));
    }

    public void bindHolder(CouponHolder holder, int position) {
        // Position comes from the RecyclerView and is below getItemCount, so it indexes the
        // current list.
        WalletDetail detail = details.get(position);
        holder.nameView.setText(detail.getDescription());
        holder.dateView.setText(DateUtils.formatTimestampFull(detail.getTime()));
        holder.moneyView.setText(detail.getAmount());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return details == null ? 0 : details.size();
    }


    public class CouponHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView moneyView;
        public CouponHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.id_wallet_detail_name_tv);
            dateView = (TextView) itemView.findViewById(R.id.id_wallet_detail_date_tv);
            moneyView = (TextView) itemView.findViewById(R.id.id_wallet_money_tv);
        }
    }

}
