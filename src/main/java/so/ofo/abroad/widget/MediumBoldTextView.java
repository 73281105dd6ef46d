/*
 * Applies the Roboto Medium typeface from TextUtil in every constructor of an AppCompatTextView,
 * whether it is made in code or inflated.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import so.ofo.abroad.utils.TextUtil;

public class MediumBoldTextView extends AppCompatTextView {

    public MediumBoldTextView(Context context) {
        super(context);
        initFont();
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public MediumBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont();
    }

    private void initFont() {
        TextUtil.applyRobotoMedium(this);
    }
}
