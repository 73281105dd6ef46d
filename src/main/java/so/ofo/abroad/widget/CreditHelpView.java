/*
 * Help row with an icon, a title and a description, inflated from layout_credit_help directly into
 * this FrameLayout. The three views are protected and only looked up here, so their content has to
 * be set elsewhere.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;

public class CreditHelpView extends FrameLayout{

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;

    public CreditHelpView(Context context) {
        this(context, null);
    }

    public CreditHelpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Passing this as the parent attaches the layout's views directly, so the lookups search
        // this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_credit_help, this);
        iconView = (ImageView) view.findViewById(R.id.credit_help_iv);
        titleView = (TextView) view.findViewById(R.id.credit_help_tv);
        descView = (TextView) view.findViewById(R.id.credit_help_desc_tv);
    }
}
