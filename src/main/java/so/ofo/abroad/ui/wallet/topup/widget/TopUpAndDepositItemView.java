/*
 * A selectable row for a top-up or deposit package. bindData writes the price, built by
 * TextUtil.prependPrefix from the price and the currency, plus an optional description.
 * setItemSelected switches the row's visual selected state, and the selection is held separately
 * from the bound data.
 */
package so.ofo.abroad.ui.wallet.topup.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.TopUpPackage;
import so.ofo.abroad.utils.TextUtil;

public class TopUpAndDepositItemView extends FrameLayout {
    private Context context;

    private View itemLayout;
    private ImageView selectIcon;
    private TextView moneyText;
    private TextView bonusText;

    /**
     * Only setItemSelected writes this; bindData leaves it alone, so a rebound row keeps its old
     * selection.
     */
    private boolean selected;

    public TopUpAndDepositItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TopUpAndDepositItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TopUpAndDepositItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaches the layout to this view, so the lookups below search inside it.
        View container = layoutInflater.inflate(R.layout.layout_top_up_deposit_item, this);
        itemLayout = container.findViewById(R.id.id_top_up_item_layout);
        selectIcon = (ImageView) container.findViewById(R.id.id_top_up_select_iv);
        moneyText = (TextView) container.findViewById(R.id.id_top_up_money_tv);
        bonusText = (TextView) container.findViewById(R.id.id_top_up_bonus_tv);
    }

    public void bindData(String currency, TopUpPackage topUpPackage) {
        // A null package returns early and leaves the previous price and description on screen.
        if (topUpPackage == null) return;

        String prices = TextUtil.prependPrefix(topUpPackage.getPrice(), currency);
        moneyText.setText(prices);

        // A description shows as the bonus line; a null or empty one hides it.
        if (!TextUtils.isEmpty(topUpPackage.getDesc())) {
            bonusText.setText(topUpPackage.getDesc());
            bonusText.setVisibility(VISIBLE);
        } else {
            bonusText.setVisibility(GONE);
        }

    }

    /**
     * Sets the selected state on the item layout (so state-based backgrounds can react), enables
     * the bonus text only when selected, and shows the check icon only when selected; false hides
     * the icon.
     */
    public void setItemSelected(boolean selected) {
        this.selected = selected;

        itemLayout.setSelected(this.selected);
        bonusText.setEnabled(this.selected);
        selectIcon.setVisibility(this.selected ? VISIBLE : GONE);
    }

}
