/*
 * Builds a configurable payment-method row. The constructor inflates a fixed layout into this
 * FrameLayout, caches its child views, then reads the PaymentItem styled attributes and applies
 * each one through the same public setters that other code calls later. Each setter changes only
 * visibility, text, image or margin of one child view, so the row's state lives in those views.
 * Constructor order matters because setRightIconVisible resets the right image, while
 * setItemSelected can only set it.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;

/**
 * 付款方式的item，可以自定义各种样式
 */
public class PaymentItem  extends FrameLayout {

    private ImageView iconView;

    private TextView titleView;

    private TextView lineView;

    private TextView contentView;

    private ImageView rightIconView;

    private View shadeView;

    public PaymentItem(Context context) {
        this(context, null);
    }

    public PaymentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated children to this FrameLayout and returns
        // this itself, so the lookups below search the whole row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_payment, this);
        iconView = (ImageView) view.findViewById(R.id.item_icon);
        titleView = (TextView) view.findViewById(R.id.item_title_tv);
        lineView = (TextView) view.findViewById(R.id.item_line);
        contentView = (TextView) view.findViewById(R.id.item_content_tv);
        rightIconView = (ImageView) view.findViewById(R.id.right_icon_iv);
        shadeView = (View)view.findViewById(R.id.shade);

        // indices into the R.styleable.PaymentItem attribute array
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PaymentItem);
        setTitle(ta.getString(9));
        setLineVisible(ta.getBoolean(3, true));
        setShadeVisible(ta.getBoolean(4,false));

        // A color of 0 counts as unset and the layout's own text color stays, so a fully
        // transparent color, which is also 0, is ignored the same way.
        int contentColor = ta.getColor(7, 0);
        if(contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
        int titleColor = ta.getColor(5, 0);
        if(titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        String content = ta.getString(0);
        setContent(content);
        setLineLeftPadding(ta.getDimension(6, ScreenUtils.dpToPx(context,20)));
        setRightIconVisible(ta.getBoolean(2, false));
        // Set after the right icon, whose setter would hide the check mark and reset it to the arrow.
        setItemSelected(ta.getBoolean(8,false));
        setIconResource(ta.getResourceId(1, 0));

        ta.recycle();

    }
    /**
     * The argument is a boxed Boolean, so null throws on unboxing; GONE removes the shade from
     * layout instead of only hiding it.
     */
    public void setShadeVisible(Boolean jugeBoolean){
        if(jugeBoolean){
            shadeView.setVisibility(VISIBLE);
        }else {
            shadeView.setVisibility(GONE);
        }
    }
    public void setIconResource(int res) {
        Integer styleable = R.attr.buttonStyle;
        if (res != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(res);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setRightIconVisible(Boolean rightIconVisible) {
        if (rightIconVisible) {
            rightIconView.setVisibility(VISIBLE);
        } else {
            rightIconView.setVisibility(GONE);
        }
        // The arrow is set on every call, even when hiding, so a check mark shown by
        // setItemSelected is replaced.
        rightIconView.setImageResource(R.mipmap.arrow_right);
    }

    public void setContent(String content) {
        // Null and empty both make the view INVISIBLE, so it keeps its space; the old text is not
        // cleared, so getMiddleContent still returns it.
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText("" + content);
        }else{
            contentView.setVisibility(INVISIBLE);
        }
    }

    public void setLineVisible(Boolean lineVisible) {
        if (lineVisible) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(INVISIBLE);
        }else {
            titleView.setText("" + title);
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike setContent, this always shows the view; a null argument shows no text.
     */
    public void setRightContent(String rightContent) {

        contentView.setVisibility(View.VISIBLE);
        contentView.setText(rightContent);
    }

    /**
     * Returns whatever contentView holds, whether it came from setContent or setRightContent and
     * whether or not the view is visible.
     */
    public String getMiddleContent() {
        return contentView.getText().toString();
    }


    /**
     * 分割线距离左边的距离
     *
     * @param pixels
     */
    public void setLineLeftPadding(float pixels) {
        // The cast requires lineView's parent to be a LinearLayout. The float is truncated, so
        // 20.7 becomes 20, and the top, right and bottom margins are reset to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lineView.getLayoutParams();
        params.setMargins((int) pixels,0,0,0);
        lineView.setLayoutParams(params);
    }

    public void setItemSelected(Boolean itemSelected){
        // Acts only on true. Passing false leaves the icon as it was, so clearing the check mark
        // means calling setRightIconVisible, which restores the arrow.
        if(itemSelected){
            rightIconView.setVisibility(VISIBLE);
            rightIconView.setImageResource(R.mipmap.payment_selected);
        }
    }

}
