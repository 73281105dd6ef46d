/*
 * Applies the icon font from TextUtil to an AppCompatEditText once in every constructor, so the
 * view uses it whether it is made in code or from XML.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import so.ofo.abroad.utils.TextUtil;

public class IconMoonTypefaceEditTextView extends AppCompatEditText {

    public IconMoonTypefaceEditTextView(Context context) {
        super(context);
        initFont();
    }

    public IconMoonTypefaceEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public IconMoonTypefaceEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont();
    }

    private void initFont() {
        TextUtil.applyIconFont(this);
    }
}
