/*
 * An AutofitTextView that calls TextUtil.applyDinCondBold on itself in each of its three
 * constructors, however it is created.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;
import so.ofo.abroad.utils.TextUtil;

public class TypefaceTextView extends AutofitTextView
{
	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.applyTypeface();
	}

	public TypefaceTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.applyTypeface();
	}

	public TypefaceTextView(Context context)
	{
		super(context);

		this.applyTypeface();
	}

	/**
	 * The constructors share this method so the font call is made in one place.
	 */
	private void applyTypeface()
	{
		TextUtil.applyDinCondBold(this);
	}
}
