/*
 * A selectable card for one pass pricing plan, drawn in one of two layouts picked by style. The
 * style is fixed before initViews inflates the layout and caches its child views, and nothing
 * changes it afterwards. setDiscount and setData then fill the cached views, and setItemSelected
 * swaps the highlight.
 */
package so.ofo.abroad.ui.wallet.pass;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.widget.DelLineTextView;

public class PolicyPassItemView extends LinearLayout {

    private Context context;
    private TextView discountPriceText;
    private TextView contentText;
    private DelLineTextView priceText;
    private TextView liveTimeText;
    private ImageView selectIcon;
    private View itemBackground;
    private TextView discountText;
    private View titleContainer;
    private View discountIncludedView;
    private int style; // 0 老样式  1 新样式
    private TextView startAtText;
    private TextView addMoreText;


    /**
     * Views created in code without a style use style 0.
     */
    public PolicyPassItemView(@NonNull Context context) {
        this(context, 0);
    }

    public PolicyPassItemView(@NonNull Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        initViews();
    }

    /**
     * Views inflated from XML take style from the PolicyPassItemView styleable attributes, read
     * before initViews so that the matching layout is inflated.
     */
    public PolicyPassItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readStyleAttributes(attrs);
        initViews();
    }

    public PolicyPassItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readStyleAttributes(attrs);
        initViews();
    }

    /**
     * Reads index 0 of the styleable array with 0 as the default; without attrs, style keeps its
     * field default of 0.
     */
    private void readStyleAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PolicyPassItemView);
            style = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
    }

    /**
     * Inflating with this view as root attaches the layout to it and returns it, so each lookup
     * searches the whole card; the same ids are looked up whichever layout was inflated.
     */
    private void initViews() {
        View itemView = null;
        if (1 == style) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_pass_policy_item_new, this);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_pass_policy_item, this);
        }
        discountPriceText = (TextView) itemView.findViewById(R.id.id_pass_discount_price);
        priceText = (DelLineTextView) itemView.findViewById(R.id.id_pass_price);
        selectIcon = (ImageView) itemView.findViewById(R.id.id_pass_policy_select_iv);
        contentText = (TextView) itemView.findViewById(R.id.id_pass_content);
        liveTimeText = (TextView) itemView.findViewById(R.id.id_pass_livetime);
        itemBackground = itemView.findViewById(R.id.id_pass_policy_item);

        titleContainer = itemView.findViewById(R.id.pass_title_container);
        discountText = (TextView) itemView.findViewById(R.id.pass_discount);
        discountIncludedView = itemView.findViewById(R.id.pass_discount_included);

        startAtText = (TextView) itemView.findViewById(R.id.tv_start_at);
        addMoreText = (TextView) itemView.findViewById(R.id.tv_add_more);
    }


    /**
     * An empty or null discount hides the label and its included marker; isVisible controls only
     * the title container, which the adapter shows for the first plan alone.
     */
    public void setDiscount(String discount, boolean isVisible) {
        if (TextUtils.isEmpty(discount)) {
            discountText.setText("");
            discountText.setVisibility(GONE);
            discountIncludedView.setVisibility(GONE);
        } else {
            discountText.setText(discount);
            discountText.setVisibility(VISIBLE);
            discountIncludedView.setVisibility(VISIBLE);
        }

        titleContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Prices get their currency prefix from TextUtil.prependPrefix, and each call resets the card
     * to unselected.
     */
    public void setData(PolicyListItem item) {
        int category = item.getCategory();
        discountPriceText.setText(TextUtil.prependPrefix(item.getDiscountPrice(), item.getCurrency()));
        setItemSelected(false);
        priceText.setText(TextUtil.prependPrefix(item.getPrice(), item.getCurrency()));
        if (!TextUtils.isEmpty(item.getContent())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(item.getContent());
        } else
            contentText.setVisibility(View.GONE);

        // Category 1 gets one background for the content label and categories 2 and 3 another;
        // category 3 also fills the group title and content, and any other category leaves the
        // background as it was.
        if (category == 1) {
            contentText.setBackgroundResource(R.drawable.shape_rect_solid_f12745_r6);

        } else if (category == 2) {
            contentText.setBackgroundResource(R.drawable.shape_soild_blue_3d78ff);
        } else if (category == 3) {
            contentText.setBackgroundResource(R.drawable.shape_soild_blue_3d78ff);
            startAtText.setText(item.getGroupTitle());
            addMoreText.setText(item.getGroupContent());
        }
        // Style 0 puts a slash before the live time, so a live time of month reads "/month", while
        // style 1 shows "month".
        liveTimeText.setText((style == 0 ? "/" : "") + item.getLiveTime());

    }

    /**
     * A selected card gets the stroked background and a visible select icon; an unselected card
     * gets the solid background, and the icon is gone.
     */
    public void setItemSelected(boolean isSelected) {
        if (isSelected) {
            itemBackground.setBackgroundResource(R.drawable.shape_rect_stroke_ffe300_i2_r12);
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            itemBackground.setBackgroundResource(R.drawable.shape_rect_solid_f5f5f5_r12);
            selectIcon.setVisibility(View.GONE);
        }
    }
}
