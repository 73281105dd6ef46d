/*
 * Shows four boxes that fill, one digit per box, from a NumberKeyboardView instead of the system
 * keyboard. bindKeyboard makes this view the pad's listener. onNumber and onDelete edit the
 * password buffer, and changed redraws every box and tells OnPasswordChangedListener about the new
 * text.
 */
package so.ofo.abroad.widget.gridpwd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.widget.board.NumberKeyboardView;

/**
 * A row of four boxes, one digit each, typed on a NumberKeyboardView instead of the system keyboard.
 */
public class GridPasswordView extends LinearLayout implements NumberKeyboardView.OnKeyListener {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinished(String psw);
    }

    private static final int LENGTH = 4;
    /**
     * The boxes and the buffer have the same length limit, and box i shows character i.
     */
    private final TextView[] cells = new TextView[LENGTH];
    private final StringBuilder password = new StringBuilder();
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each box is 48 dp square, and the gap is a quarter of that. At density 2.0: 96 px boxes
        // with 24 px between them.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int gap = size / 4;
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            GradientDrawable box = new GradientDrawable();
            box.setStroke(2, Color.GRAY);
            cell.setBackground(box);
            LayoutParams params = new LayoutParams(size, size);
            // Only the first box has no left margin, so gaps appear only between boxes.
            params.leftMargin = i == 0 ? 0 : gap;
            addView(cell, params);
            cells[i] = cell;
        }
    }

    /** Digits come from the given pad; the activity's system keyboard stays hidden. */
    public void bindKeyboard(Activity activity, NumberKeyboardView keyboard) {
        // Keeps the system keyboard from opening on this window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This replaces any listener the pad already had.
        keyboard.setOnKeyListener(this);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNumber(char digit) {
        // Digits after the fourth are dropped without notice.
        if (password.length() < LENGTH) {
            password.append(digit);
            changed();
        }
    }

    @Override
    public void onDelete() {
        // Delete on an empty buffer does nothing and does not notify.
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            changed();
        }
    }

    private void changed() {
        for (int i = 0; i < LENGTH; i++) {
            // Boxes past the buffer's length are cleared, so a delete empties the last filled box.
            cells[i].setText(i < password.length() ? String.valueOf(password.charAt(i)) : "");
        }
        String psw = password.toString();
        if (listener != null) {
            listener.onTextChanged(psw);
            // Completion fires each time the buffer reaches four digits, including after a delete
            // and a new digit.
            if (psw.length() == LENGTH) {
                listener.onInputFinished(psw);
            }
        }
    }
}
