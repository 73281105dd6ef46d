/*
 * An AutofitTextView that runs TextUtil.applyDinCondBold in each constructor and turns every
 * one-argument setTypeface call into the platform default typeface in bold italic.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;
import so.ofo.abroad.utils.TextUtil;

public class TypefaceItalicBoldTextView extends AutofitTextView
{
    public TypefaceItalicBoldTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.applyTypeface();
    }

    public TypefaceItalicBoldTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.applyTypeface();
    }

    public TypefaceItalicBoldTextView(Context context)
    {
        super(context);

        this.applyTypeface();
    }

    private void applyTypeface()
    {
        TextUtil.applyDinCondBold(this);
    }

    /**
     * The argument is ignored: every call to this overload installs the default bold-italic
     * typeface, whatever was passed.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
    }
}
