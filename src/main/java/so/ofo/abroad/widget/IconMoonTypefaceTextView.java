/*
 * Applies the icon font from TextUtil to an AutoSizingTextView in each constructor, so instances
 * made in code or inflated from XML get it.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;

import so.ofo.abroad.utils.TextUtil;

public class IconMoonTypefaceTextView extends AutoSizingTextView {

    public IconMoonTypefaceTextView(Context context) {
        super(context);
        initFont();
    }

    public IconMoonTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public IconMoonTypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont();
    }

    private void initFont() {
        TextUtil.applyIconFont(this);
    }
}
