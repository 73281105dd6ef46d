/*
 * RecyclerView adapter that draws each payment account as a card. The account's variant is looked
 * up in PayAccountEnum, which supplies either a brand image or a name label, the card background,
 * and the font style for the account text. The default tag appears only on accounts flagged as
 * default. The list is held by reference, and a long-click listener, if one is set, receives the
 * clicked account and its position.
 */
package so.ofo.abroad.ui.payment.paymentList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.utils.TextUtil;

public class PayAccountShowAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater inflater;
    private List<PaymentAccount> accounts;
    private ItemLongClickListener listener;

    public PayAccountShowAdapter(Context context, List<PaymentAccount> accounts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    /**
     * The list is replaced without calling notifyDataSetChanged, so the caller must refresh the
     * RecyclerView afterwards.
     */
    public void setAccounts(List<PaymentAccount> accounts) {
        this.accounts = accounts;
    }

    public List<PaymentAccount> getAccounts() {
        return accounts;
    }

    /**
     * Gives the same count as getItemCount, and 0 when no list has been set.
     */
    public int getAccountCount() {
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPaymentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds PaymentViewHolder, so there
        // is a single view type.
        bindPaymentViewHolder((PaymentViewHolder) holder, position);
    }

    public PaymentViewHolder createPaymentViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(inflater.inflate(R.layout.layout_item_pay_account_show, parent, false));
    }

    public void bindPaymentViewHolder(final PaymentViewHolder holder, final int position) {
        final PaymentAccount account = accounts.get(position);
        PayAccountEnum payAccountEnum = PayAccountEnum.getPayAccount(account.getVariant());
        // Both views have their visibility set on every bind because holders are recycled and may
        // still carry the other branch's state.
        if (PayAccountEnum.SHOW_TYPE_IMG == payAccountEnum.getShowType()) {
            holder.brandImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.brandImage.setImageResource(payAccountEnum.getBigImgResId());
        } else {
            holder.brandImage.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(payAccountEnum.getNameResId());
        }
        holder.cardLayout.setBackground(payAccountEnum.getBgDrawable(context));
        holder.defaultTagLayout.setVisibility(account.isDefaultPayAccount() ? View.VISIBLE : View.GONE);
        // BLUE_PAY and BALANCE show plain 21sp text. Every other variant gets a 27dp size and the
        // icon font from TextUtil.
        if(PayAccountEnum.BLUE_PAY.equals(payAccountEnum)||PayAccountEnum.BALANCE.equals(payAccountEnum)){
            holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.font_21sp));
            // Clears any icon typeface left on a recycled holder by the else branch.
            holder.numberText.setTypeface(null);
        }else{
            // getDimension returns unrounded float pixels, while the branch above uses
            // getDimensionPixelOffset, which truncates to an int.
            holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_27dp));
            TextUtil.applyIconFont(holder.numberText);
        }
        holder.nameText.postInvalidate();

        holder.numberText.setText(account.getShowAccountName());
        // The listener is attached only when one is already set, so set it before the list is
        // bound for every card to get it.
        if (listener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    // The position captured at bind time is looked up in the current list when the
                    // click happens.
                    listener.onItemLongClick(accounts.get(position), position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.listener = listener;
    }

    public interface ItemLongClickListener {
        void onItemLongClick(PaymentAccount account, int position);
    }

    /**
     * Looks up the five child views once per inflated card so binding does not have to search the
     * layout again.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        public View cardLayout;
        public ImageView brandImage;
        public TextView nameText;
        public TextView numberText;
        public View defaultTagLayout;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.id_card_layout);
            brandImage = itemView.findViewById(R.id.id_card_brand_iv);
            defaultTagLayout = itemView.findViewById(R.id.id_card_default_tag_layout);
            nameText = itemView.findViewById(R.id.id_card_name_iv);
            numberText = itemView.findViewById(R.id.id_card_number_tv);
        }
    }
}
