/*
 * An EditText that runs TextUtil.applyDinCondBold on itself in each constructor, so instances
 * built from code or inflated from XML get the same font treatment.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import so.ofo.abroad.utils.TextUtil;

public class TypefaceEditText extends EditText
{
    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.applyTypeface();
    }

    public TypefaceEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.applyTypeface();
    }

    public TypefaceEditText(Context context)
    {
        super(context);

        this.applyTypeface();
    }

    /**
     * The one place the font call lives, so the three constructors stay in step.
     */
    private void applyTypeface()
    {
        TextUtil.applyDinCondBold(this);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
