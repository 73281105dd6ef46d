/*
 * Button face that switches between a text label, a loading animation and a result animation, all
 * from button_loading_view. showLoading, showText and showResult each hide the other two parts and
 * start or cancel the matching Lottie animation. Clicking is turned off while loading and turned
 * back on only by showText. The label's style comes from the Loading_button attributes or from the
 * setters.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;

public class ButtonLoadingView extends LinearLayout {


    private LottieAnimationView loadingView;
    private LottieAnimationView resultView;
    private TextView textView;
    private LayoutInflater inflater;
    private float textSize;
    private ColorStateList textColor;
    private String text;
    private boolean boldText;
    private boolean allCaps;

    public ButtonLoadingView(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * This is the constructor layout inflation uses, and the only one here that applies XML
     * attributes.
     */
    public ButtonLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        initView();
        applyAttributes(context, attrs);
    }

    public ButtonLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        // Indices follow the order of the Loading_button styleable. Without a size attribute the
        // text is 17dp converted to pixels, matching the PX unit used below.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Loading_button);
        textSize = typedArray.getDimension(5, ScreenUtils.dpToPx(context, 17));
        // A missing color yields null, and the check below then keeps the layout's color.
        textColor = typedArray.getColorStateList(3);
        // A missing text attribute gives null, which the TextView shows as empty.
        text = typedArray.getString(2);
        boldText = typedArray.getBoolean(1, false);
        textView.setText(text);
        allCaps = typedArray.getBoolean(0, false);
        textView.setAllCaps(allCaps);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        textView.getPaint().setFakeBoldText(boldText);
        typedArray.recycle();
    }

    private void initView() {
        View view = inflater.inflate(R.layout.button_loading_view, null);
        loadingView = (LottieAnimationView) view.findViewById(R.id.loading_animation_view);
        resultView = (LottieAnimationView) view.findViewById(R.id.loading_animation_result_view);
        textView = (TextView) view.findViewById(R.id.common_button_txt);
        addView(view);
    }

    public void showLoading() {
        if (textView != null) {
            // INVISIBLE rather than GONE keeps the label's space in the layout while the animation
            // plays.
            textView.setVisibility(View.INVISIBLE);
            this.setClickable(false);
        }
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        }
    }

    public void showText() {
        if (loadingView != null) {
            // The loading animation is cancelled, not just hidden, before the label returns.
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            this.setClickable(true);
        }
    }

    /**
     * Leaves clickability unchanged, so after showLoading the button stays unclickable until
     * showText runs.
     */
    public void showResult() {
        if (loadingView != null) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
            resultView.playAnimation();
        }
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public void setButtonText(int resId) {
        textView.setText(resId);
    }

    public void setButtonText(String text) {
        textView.setText(text);
    }

    public void setTextSize(int size) {
        // Uses TextView's default unit, scaled pixels, unlike the pixel size read from attributes.
        textView.setTextSize(size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setButtonEnabled(boolean enabled) {
        // Both this container and the label are toggled, so the label's own enabled state, and any
        // state-based text color, matches the button.
        this.setEnabled(enabled);
        textView.setEnabled(enabled);
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        textView.setAllCaps(allCaps);
    }
}
