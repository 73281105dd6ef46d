/*
 * An EditText that runs TextUtil.applyDinCondBold on itself in every constructor and logs when the
 * back key is released before the input method sees it.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.TextUtil;

public class SoftEditText extends EditText
{

    public SoftEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    public SoftEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyTypeface();
    }

    public SoftEditText(Context context)
    {
        super(context);
        applyTypeface();
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the release of the back key is handled here; the press and all other keys go
        // straight to the superclass. On release the superclass still runs, but false is returned
        // regardless of its result, so the event is still passed on to the input method.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            Logger.logInfo("main_activity", "键盘向下 ");
			super.onKeyPreIme(keyCode, event);
            return false;
        }
		else
		{
			return super.onKeyPreIme(keyCode, event);
		}
    }

	/**
	 * Shared by all three constructors so every instance gets the same font treatment, however it
	 * is created.
	 */
	private void applyTypeface()
    {
        TextUtil.applyDinCondBold(this);
    }
}
