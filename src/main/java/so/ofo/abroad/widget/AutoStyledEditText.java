/*
 * Builds a single input field from the auto_style_edittext layout: an edit text, a divider line
 * under it, a right button, a clear button and an error message. The attribute constructor styles
 * these parts from the AutoStyledEditText styleable. Three visual states, normal, focus and error,
 * each set the text color, the divider's height and color, and the error text's visibility. This
 * view listens to its own edit text and forwards text changes, focus changes and right-button
 * clicks to one StateListener. Any edit switches the field to the focus style.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;

/**
 * 自动风格 EditText
 */
public class AutoStyledEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private EditText editText;
    private View divider;
    private ImageButton rightButton;
    private ImageButton clearButton;
    private TextView errorText;

    /**
     * Visibility the error text falls back to when it is hidden. GONE collapses its space;
     * INVISIBLE keeps the layout from shifting when an error appears.
     */
    private int errorTextVisibleStyle = View.GONE;

    private int hintResId;
    private int textColor;
    private float bottomMargin;
    private float topMargin;
    private boolean lineVisible;
    private boolean boldText;
    private boolean rightIconShown;
    private float textSize;
    private int rightIconBackground;
    private StateListener stateListener;
    private int lineColor;
    private int focusColor;
    private int errorColor;
    private int errorLineColor;
    private Context context;

    /**
     * This constructor reads no attributes. Only the colors get defaults; the right button,
     * margins, hint and line keep what the inflated layout gives them.
     */
    public AutoStyledEditText(Context context) {
        super(context);
        this.context = context;
        initView(context);
        textColor = ContextCompat.getColor(context, R.color.color_202020);
        errorColor = ContextCompat.getColor(context, R.color.red);
        focusColor = ContextCompat.getColor(context, R.color.black);
        lineColor = ContextCompat.getColor(context, R.color.repair_input_line_color);
        errorLineColor = ContextCompat.getColor(context, R.color.red);
    }

    public AutoStyledEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView(context);
        // The indices passed to the getters below are positions in the AutoStyledEditText
        // styleable array, so they must follow its declared order.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AutoStyledEditText);
        rightIconShown = a.getBoolean(9, false);
        rightButton.setVisibility(rightIconShown ? View.VISIBLE : View.GONE);
        rightIconBackground = a.getResourceId(8, 0);
        rightButton.setBackgroundResource(rightIconBackground);
        textSize = a.getDimension(12, editText.getTextSize());
        // getDimension already returns pixels, so the unit is PX to avoid scaling the size twice.
        // A missing attribute keeps the size from the inflated layout.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textColor = a.getColor(11, ContextCompat.getColor(context, R.color.color_202020));
        editText.setTextColor(textColor);
        hintResId = a.getResourceId(4, 0);
        // A missing hint attribute yields 0, which leaves the layout's own hint in place.
        if (hintResId > 0) {
            editText.setHint(hintResId);
        }
        errorColor = a.getColor(2, ContextCompat.getColor(context, R.color.red));
        focusColor = a.getColor(5, ContextCompat.getColor(context, R.color.black));
        lineColor = a.getColor(7, ContextCompat.getColor(context, R.color.repair_input_line_color));
        errorLineColor = a.getColor(3, ContextCompat.getColor(context, R.color.red));
        divider.setBackgroundColor(lineColor);
        topMargin = a.getDimension(1, 0);
        // Margins come back in pixels and are truncated to int. With no attribute, the bottom
        // margin is 10dp converted for this screen.
        bottomMargin = a.getDimension(0, ScreenUtils.dpToPx(context, 10));
        // This cast holds only while the edit text's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        editParams.topMargin = (int) topMargin;
        editParams.bottomMargin = (int) bottomMargin;
        editText.setLayoutParams(editParams);

        lineVisible = a.getBoolean(10, true);
        // The attribute defaults to true, so the divider is hidden only when it is explicitly
        // false.
        if (!lineVisible) {
            divider.setVisibility(View.GONE);
        }

        boldText = a.getBoolean(6, false);
        editText.getPaint().setFakeBoldText(boldText);
        // Recycling returns the TypedArray for reuse, so it must come after the last read.
        a.recycle();
    }

    /**
     * Besides changing the input type, this reports an unfocused state to the listener whatever
     * the real focus is.
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
        if (stateListener != null) {
            stateListener.onFocusChanged(false);
        }
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added as this view's only child, so
        // every part below is looked up in that inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_style_edittext, null);
        editText = (EditText) view.findViewById(R.id.input_edittext);
        divider = view.findViewById(R.id.input_line);
        rightButton = (ImageButton) view.findViewById(R.id.right_btn);
        clearButton = (ImageButton) view.findViewById(R.id.clear_btn);
        // The error view must be an AutoSizingTextView in the layout, or this cast throws.
        errorText = (AutoSizingTextView) view.findViewById(R.id.error_text);

        // Clicks go only to the listener and are dropped while none is set. The enter and exit
        // calls bracket the handler for the click tracing libraries.
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (stateListener != null) {
                    stateListener.onRightClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Clearing the text runs the text watcher, so the field takes the focus style and the
        // listener sees an empty string. The button then hides until showClearButton is called
        // again.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                editText.setText("");
                clearButton.setVisibility(View.GONE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        addView(view);
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null turns all
     * callbacks off.
     */
    public void setOnStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 输入框状态监听器
     */
    public interface StateListener {
        /**
         * Receives the full current text after each change, including changes made by setText and
         * by the clear button.
         */
        void onTextChanged2(CharSequence s);

        void onRightClick(View view);

        void onFocusChanged(boolean focused);
    }

    /**
     * This is the only way the clear button becomes visible; typing does not show it.
     */
    public void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置错误文本显示风格
     *
     * @param style {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
     */
    public void setErrorTextVisibleStyle(int style) {
        this.errorTextVisibleStyle = style;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit switches to the focus style before the text changes, so typing replaces any
        // error style shown earlier.
        setFocusState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (stateListener != null) {
            stateListener.onTextChanged2(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setInputEnable(boolean enable) {
        editText.setEnabled(enable);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setRightIconShow(boolean show) {
        rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * True requests focus on the inner edit text and false clears it; either one fires
     * onFocusChange and so reaches the listener.
     */
    @SuppressWarnings("unused")
    public void setFocusEnable(boolean focusEnable) {
        if (!focusEnable) {
            editText.clearFocus();
        } else {
            editText.requestFocus();
        }
    }

    public String getInputStr() {
        return editText.getText().toString();
    }

    public void setSelection(int position) {
        editText.setSelection(position);
    }

    /**
     * Resting look: the configured text color and a 1dp divider in the line color. The error text
     * is hidden only if it was visible, using errorTextVisibleStyle.
     */
    @SuppressWarnings({"unused", "deprecation"})
    public void setNormalState() {
        editText.setTextColor(textColor);
        // The cast to LinearLayout.LayoutParams requires the divider's parent in the layout to be
        // a LinearLayout. The height is set in pixels converted from dp.
        LayoutParams shader = (LayoutParams) divider.getLayoutParams();
        shader.height = ScreenUtils.dpToPx(context, 1);
        divider.setLayoutParams(shader);
        divider.setBackgroundColor(lineColor);
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(errorTextVisibleStyle);
        }
    }

    /**
     * Routes through setError with showText false, so the message is emptied and hidden using
     * errorTextVisibleStyle.
     */
    public void clearError() {
        setError(false, "");
    }

    /**
     * Focused look: the same text color as the normal state, but a 2dp divider in the focus color.
     * A visible error text is hidden the same way as in setNormalState.
     */
    @SuppressWarnings({"unused", "deprecation"})
    public void setFocusState() {
        editText.setTextColor(textColor);
        LayoutParams shader = (LayoutParams) divider.getLayoutParams();
        shader.height = ScreenUtils.dpToPx(context, 2);
        divider.setLayoutParams(shader);
        divider.setBackgroundColor(focusColor);
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(errorTextVisibleStyle);
        }
    }

    /**
     * 设置错误状态文本和风格
     */
    public void setError(boolean showText, String errorTextStr) {
        // Error look: the text takes errorLineColor and the 2dp divider takes errorColor. With
        // showText false, the message is still set but hidden by errorTextVisibleStyle.
        editText.setTextColor(errorLineColor);
        LayoutParams shader = (LayoutParams) divider.getLayoutParams();
        shader.height = ScreenUtils.dpToPx(context, 2);
        divider.setLayoutParams(shader);
        divider.setBackgroundColor(errorColor);
        errorText.setVisibility(showText ? View.VISIBLE : errorTextVisibleStyle);
        errorText.setText(errorTextStr);
    }

    @Override
    @Instrumented
    public void onFocusChange(View view, boolean hasFocus) {
        // Only forwards the focus change. Styles are switched by the text watcher and the public
        // state methods, not here.
        VdsAgent.onFocusChange(this, view, hasFocus);
        if (stateListener != null) {
            stateListener.onFocusChanged(hasFocus);
        }
    }

}
