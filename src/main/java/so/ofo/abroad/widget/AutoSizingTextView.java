/*
 * Adds no behavior to the library's AutofitTextView: its three constructors pass straight to the
 * parent, and AutoStyledEditText expects its error text to be this type.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class AutoSizingTextView extends AutofitTextView{

    public AutoSizingTextView(Context context) {
        super(context);
    }

    public AutoSizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
