/*
 * Builds a four-row number pad entirely in code and sends each press to one OnKeyListener. Every
 * key's label string is stored as its tag, and onClick turns the tag into onDelete or onNumber.
 */
package so.ofo.abroad.widget.board;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;

/**
 * On-screen number pad: rows 1-3, 4-6, 7-9 and a last row with 0 and delete.
 */
public class NumberKeyboardView extends LinearLayout implements View.OnClickListener {

    public interface OnKeyListener {
        void onNumber(char digit);

        void onDelete();
    }

    private static final String DELETE = "delete";
    /**
     * Each inner array is a row of three keys. The empty string is a blank, disabled slot, and
     * DELETE marks the delete key.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
    private OnKeyListener keyListener;

    public NumberKeyboardView(Context context) {
        this(context, null);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        // 54 dp in pixels, used as both key and row height. At density 2.0 that is 108 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            for (String key : row) {
                TextView keyView = new TextView(context);
                if (DELETE.equals(key)) {
                    keyView.setText(R.string.keyboard_delete);
                } else {
                    keyView.setText(key);
                }
                keyView.setTextColor(Color.BLACK);
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTag(key);
                // The blank slot is disabled, so onClick never reads charAt(0) on an empty tag.
                keyView.setEnabled(!key.isEmpty());
                keyView.setOnClickListener(this);
                // Width 0 with weight 1 splits each row into three equal columns.
                rowView.addView(keyView, new LayoutParams(0, height, 1));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        // With no listener set, presses are ignored.
        if (keyListener == null) {
            return;
        }
        if (DELETE.equals(key)) {
            keyListener.onDelete();
        } else {
            // The tag holds one digit, so its first character is the number pressed.
            keyListener.onNumber(key.charAt(0));
        }
    }
}
