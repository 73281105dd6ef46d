/*
 * A selectable top-up package row that comes in two layouts chosen by type. The type is set by a
 * constructor argument or read from the TopUpItemView XML attribute before the layout is inflated.
 * bindData shows the currency and price, an optional description, and a popular label when the
 * package is the default one. setItemSelected switches the selected look.
 */
package so.ofo.abroad.ui.wallet.topup.widget;

import android.content.Context;
import android.content.res.TypedArray;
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

public class TopUpItemView extends FrameLayout {

    private Context context;
    private View itemLayout;
    private ImageView selectIcon;
    private TextView moneyText;
    private TextView bonusText;
    private TextView popularText;
    private boolean selected;
    /**
     * Chooses the layout and is read only in initViews, which runs only from constructors, so
     * changing it later has no effect.
     */
    private int type;

    private static final int type_default = 0;
    private static final int type_top_up = 1;

    public TopUpItemView(@NonNull Context context) {
        // Code-created items without a type use the default layout.
        this(context, type_default);
    }

    public TopUpItemView(@NonNull Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initViews();
    }

    public TopUpItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before initViews because the layout choice depends on type.
        readAttributes(attrs);
        initViews();
    }

    public TopUpItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopUpItemView);
            // Reads the first attribute of the styleable. A missing value, or null attrs, leaves
            // type_default (0); recycle returns the array to the system.
            type = typedArray.getInt(0, type_default);
            typedArray.recycle();
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Type 1 inflates layout_top_up_item_new; 0 or any other value inflates
        // layout_top_up_item.
        View container = layoutInflater.inflate(type == type_top_up ? R.layout.layout_top_up_item_new : R.layout.layout_top_up_item, this);
        itemLayout = container.findViewById(R.id.id_top_up_item_layout);
        selectIcon = (ImageView) container.findViewById(R.id.id_top_up_select_iv);
        moneyText = (TextView) container.findViewById(R.id.id_top_up_money_tv);
        bonusText = (TextView) container.findViewById(R.id.id_top_up_bonus_tv);
        // findViewById returns null when the inflated layout lacks this id, so popularText may be
        // null.
        popularText = (TextView) container.findViewById(R.id.top_up_poular_tv);
    }

    public void bindData(String currency, TopUpPackage topUpPackage) {
        if (topUpPackage == null) return;

        // Plain concatenation with no separator: currency "$" and price 10 give "$10".
        String prices = currency + topUpPackage.getPrice();
        moneyText.setText(prices);
        if (!TextUtils.isEmpty(topUpPackage.getDesc())) {
            bonusText.setText(topUpPackage.getDesc());
            bonusText.setVisibility(VISIBLE);
        } else {
            bonusText.setVisibility(GONE);
        }
        // The null check covers a layout without the popular label.
        if (popularText != null) {
            // An isDefault value of exactly 1 shows the label; any other value hides it.
            popularText.setVisibility(topUpPackage.getIsDefault() == 1 ? VISIBLE : GONE);
        }
    }

    /**
     * Only this method changes the item's look: the layout's selected state, the bonus text's
     * enabled state, and the icon, which is visible only when selected.
     */
    public void setItemSelected(boolean selected) {
        this.selected = selected;

        itemLayout.setSelected(this.selected);
        bonusText.setEnabled(this.selected);
        selectIcon.setVisibility(this.selected ? VISIBLE : GONE);
    }
}
