/*
 * Shows a duration formatted by DateUtils.formatDuration, colouring its leading colon-separated
 * fields with highlightColor until the first field that VerifyUtils.isAllZeros rejects; that field
 * and all after it use defaultColor.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.VerifyUtils;

public class TimeTextView extends IconMoonTypefaceTextView
{
    private Context context;

    /**
     * Both colours are resource ids, resolved through the context each time a span is made.
     */
    private int highlightColor = R.color.color_c8c8c8;

    private int defaultColor = R.color.black;

    /**
     * Used both as the split pattern and to widen each field's span; split treats it as a regular
     * expression, which matches a plain colon.
     */
    private String separator = ":";

    public TimeTextView(Context context)
    {
        super(context);
        this.context = context;
    }

    public TimeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public synchronized void setTime(int time)
    {
        String timeString = DateUtils.formatDuration(time);

        // Empty results, or text without a separator, are shown plain with no spans.
        if (StringUtils.isEmpty(timeString) || !timeString.contains(separator))
        {
            setText(timeString);
        } else
        {
            Spannable spannable = new SpannableString(timeString);


            String[] stringArr = timeString.split(separator);

            // Example for "00:05:30": the fields "00", "05" and "30" get spans 0 to 3, 3 to 6 and
            // 6 to 8, each covering its field plus the following separator except the last.
            int index = 0;

            boolean flag = true;

            for (int i = 0; i < stringArr.length; i++)
            {
                String string = stringArr[i];

                int colorRes = 0;

                int next = index + string.length();

                if (i < stringArr.length - 1)
                {
                    next += separator.length();
                }

                colorRes = defaultColor;

                // flag stays true only while every field so far was all zeros; the first other
                // field turns it off, so later zero fields keep defaultColor.
                if (flag)
                {
                    if (VerifyUtils.isAllZeros(string))
                    {
                        colorRes = highlightColor;
                    } else
                    {
                        flag = false;
                    }
                }

                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), index, next,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                index = next;

            }

            setText(spannable);
        }
    }
}
