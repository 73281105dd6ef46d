/*
 * Rotates through either text lines or images, one child at a time. setTextItems uses slide
 * animations with a 3000 ms interval, and setImageItems uses appear/disappear animations with a
 * 1500 ms interval. Each setter clears the old children and sets the animations before adding new
 * ones. Automatic flipping then runs only while more than one child is present.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;

public class ViewCarousel extends ViewFlipper {

    //默认翻页时间
    private int flipInterval = 3000;
    private int appearFlipInterval = 1500;
    private Context context;

    public ViewCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ViewCarousel(Context context) {
        super(context);
        this.context = context;
    }

    private void applySlideAnimation() {
        setInAnimation(context, R.anim.slide_in_right);
        setOutAnimation(context, R.anim.slide_out_left);
        setFlipInterval(flipInterval);
    }

    public void refreshFlipping() {
        // With one child or none, flipping would only replay the same view, so it is stopped.
        if (this.getChildCount() > 1) {
            this.startFlipping();
        } else {
            this.stopFlipping();
        }
    }

    /**
     * Each argument is a string resource id, resolved through StringUtils.getString. When no ids
     * are given, the view is only cleared.
     */
    public void setTextItems(int... items) {
        removeAllViews();
        applySlideAnimation();
        if (items != null && items.length > 0) {
            for (int item : items) {
                addTextItem(StringUtils.getString(item));
            }
            refreshFlipping();
        }
    }

    private void addTextItem(CharSequence itemText) {
        TextView itemView = new TextView(context);
        itemView.setTextColor(context.getResources().getColor(R.color.color_202020));
        // The dp value is converted to pixels and applied in px units, so the system font scale
        // does not change the text size.
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(context, 14));
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setText(itemText);
        addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void applyAppearAnimation() {
        setInAnimation(context, R.anim.slide_in_right_appear);
        setOutAnimation(context, R.anim.slide_out_left_disappear);
        setFlipInterval(appearFlipInterval);
    }

    public void setImageItems(int... items) {
        removeAllViews();
        applyAppearAnimation();
        if (items != null && items.length > 0) {
            for (int item : items) {
                addImageItem(item);
            }
            refreshFlipping();
        }
    }

    /**
     * The image is wrapped in a centring layout that fills the flipper. Scale type CENTER draws
     * the drawable at its own size in the middle.
     */
    private void addImageItem(int item) {
        LinearLayout carouselItem = new LinearLayout(context);
        carouselItem.setGravity(Gravity.CENTER);
        ImageView itemView = new ImageView(context);
        itemView.setScaleType(ImageView.ScaleType.CENTER);
        itemView.setImageResource(item);
        carouselItem.addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(carouselItem, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
