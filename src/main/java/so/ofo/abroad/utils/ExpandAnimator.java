/*
 * Animates a view's layout height between a collapsed height (the offset) and the height the view
 * naturally wants, using a NineOldAndroids ValueAnimator. The constructor measures the view once
 * to fix the expanded height and then collapses it to zero; setOffset changes the collapsed height
 * at once. expand and collapse compare the current layout height with the stored expanded height,
 * then run a one-shot animator. Its update listener writes each frame's value into the layout
 * params, and its end listener calls onOpened or onClosed on the listener, if one is set.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class ExpandAnimator {
    private View view;
    private int expandedHeight;
    private int offset;
    private ExpandListener listener;

    public ExpandAnimator(Context context, View view, ExpandListener listener) {
        this.view = view;
        this.listener = listener;

        // Measuring with UNSPECIFIED on both axes gives the height the view wants with no limit
        // from a parent. It is read only here, so later content changes do not update
        // expandedHeight.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        expandedHeight = view.getMeasuredHeight();
        // The view must already have layout params, since setViewHeight edits them in place; the
        // view starts fully collapsed.
        setViewHeight(view, 0);
        offset = 0;
    }

    /**
     * Applies the new collapsed height at once, with no animation. collapse later animates back
     * down to this value.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        setViewHeight(view, offset);
    }

    public int getOffset() {
        return offset;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    /**
     * Counts as expanded only when the height equals the measured value exactly. Any height
     * mid-animation, or at the offset, is "not expanded", so expand can start again while a
     * collapse is still running.
     */
    public boolean isExpanded() {
        return view.getLayoutParams().height == expandedHeight;
    }

    public void expand() {
        if (!isExpanded()) {
            // The animation always starts from the offset rather than the current height. A call
            // made mid-collapse therefore jumps to the offset first.
            animateOpen(offset, expandedHeight);
        }
    }

    public void collapse() {
        if (isExpanded()) {
            animateClose(expandedHeight, offset);
        }
    }

    /**
     * Public, so callers can animate between any two heights; the end callback is still onOpened
     * whatever the direction.
     */
    public void animateOpen(int from, int to) {
        View v = view;
        runOpenAnimation(v, from, to);
    }

    public void animateClose(int from, int to) {
        View v = view;
        runCloseAnimation(v, from, to);
    }

    private void runOpenAnimation(final View v, final int fromHeight, final int toHeight) {
        ValueAnimator heightAnimator = createHeightAnimator(v, fromHeight, toHeight);

        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onOpened();
                }
            }
        });
        heightAnimator.start();
    }

    private void runCloseAnimation(final View v, final int fromHeight, final int toHeight) {
        ValueAnimator heightAnimator = createHeightAnimator(v, fromHeight, toHeight);

        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        heightAnimator.start();
    }

    private ValueAnimator createHeightAnimator(final View v, int fromHeight, int toHeight) {
        // Interpolates integer heights from the first value to the second, using the animator's
        // default duration and interpolator.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(new int[]{fromHeight, toHeight});
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                // Reassigning the layout params on every frame makes the parent lay the view out
                // again at the new height.
                setViewHeight(v, val);
            }
        });
        return heightAnimator;
    }

    private void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    public interface ExpandListener {
        void onOpened();

        void onClosed();
    }
}
