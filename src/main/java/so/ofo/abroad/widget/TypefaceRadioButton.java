/*
 * A RadioButton that applies TextUtil.applyDinCondBold to itself from every constructor, so
 * buttons built in code or from XML share one font setup.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import so.ofo.abroad.utils.TextUtil;

public class TypefaceRadioButton extends RadioButton
{

    public TypefaceRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.applyTypeface();
    }

    public TypefaceRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.applyTypeface();
    }

    public TypefaceRadioButton(Context context)
    {
        super(context);

        this.applyTypeface();
    }

    /**
     * One place for the font call so all three constructors stay consistent.
     */
    private void applyTypeface()
    {
        TextUtil.applyDinCondBold(this);
    }
}
