/*
 * ListView adapter for picking one payment account. Each row shows the brand icon from
 * PayAccountEnum, the account's select name and a check icon. The selection is tracked by account
 * id: getView checks the row whose id equals selectedId or, when no id is set, the default
 * account, and records that row's index in selectedPosition. Disabled accounts are drawn at half
 * opacity. setSelectedPosition switches the selected id and redraws.
 */
package so.ofo.abroad.ui.payment.paymentList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.ui.payment.PayAccountEnum;

public class PaymentAccountSelectAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentAccount> accounts;
    /**
     * -1 means no row recorded yet. The value is updated as a side effect of getView, so it is
     * only meaningful after the checked row has been drawn.
     */
    private int selectedPosition = -1;
    private String selectedId;

    public PaymentAccountSelectAdapter(Context context, List<PaymentAccount> accounts, String selectedId) {
        this.context = context;
        this.accounts = accounts;
        this.selectedId = selectedId;
    }

    public void setAccounts(List<PaymentAccount> accounts) {
        this.accounts = accounts;
        // The position is reset but selectedId is kept, so the same account stays checked if it is
        // still in the new list.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // With 3 accounts only positions 0 to 2 pass. Repeating the current position is ignored
        // and causes no redraw.
        if (position != selectedPosition && position >= 0 && position <= getCount() - 1) {
            if (null != getAccount(position)) {
                // Storing the id rather than relying on the index keeps the check mark on the same
                // account when rows move.
                this.selectedId = getAccount(position).getId();
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * An out-of-range position or a null entry counts as enabled.
     */
    public boolean isAccountDisabled(int position) {
        if (position >= 0 && position <= getCount() - 1) {
            if (null != getAccount(position)) {
                return getAccount(position).isDisable();
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    public PaymentAccount getAccount(int position) {
        // Returns null only for a null or empty list. A non-empty list still throws for an
        // out-of-range index, which is why the callers above check the range first.
        return accounts == null || accounts.size() == 0 ? null : accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pay_account_select, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.brandImage = (ImageView) convertView.findViewById(R.id.id_card_brand_iv);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.id_card_name_iv);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.id_card_select_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PaymentAccount model = accounts.get(position);
        // Alpha is set in both directions because a recycled row may have been dimmed before.
        applyDisabledStyle(viewHolder, model.isDisable());
        PayAccountEnum payAccountEnum = PayAccountEnum.getPayAccount(model.getVariant());
        viewHolder.brandImage.setImageResource(payAccountEnum.getImgResId());
        viewHolder.nameText.setText(model.getSelectAccountName());
        // Cleared first because a recycled row may still show the previous check mark.
        viewHolder.selectIcon.setVisibility(View.INVISIBLE);

        // An explicit selectedId takes precedence. Only when none is set does the server's default
        // flag decide the checked row.
        if (!TextUtils.isEmpty(selectedId)) {
            if (model.getId().equals(selectedId)) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                selectedPosition = position;
            }
        } else {
            if (model.isDefaultPayAccount()) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                selectedPosition = position;
            }
        }
        return convertView;
    }

    private void applyDisabledStyle(ViewHolder viewHolder, boolean isDisabled) {
        if (isDisabled) {
            viewHolder.brandImage.setAlpha(0.5f);
            viewHolder.nameText.setAlpha(0.5f);
        } else {
            viewHolder.brandImage.setAlpha(1f);
            viewHolder.nameText.setAlpha(1f);
        }
    }

    private static class ViewHolder {
        public ImageView brandImage;
        public TextView nameText;
        public ImageView selectIcon;
    }
}
