/*
 * Lets the user drag a row sideways to reveal a menu. The first child is the main content and the
 * second is a menu that starts invisible; the menu's measured width sets how far the row can open.
 * A ViewDragHelper, created in an instance initializer, receives touch events from
 * onInterceptTouchEvent and onTouchEvent and calls back into DragCallback. DragCallback clamps
 * each child, moves the other child by the same delta so the two travel together, and on release
 * animates the main view either fully open or closed. computeScroll keeps that settle animation
 * running frame by frame.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout
{

    private View mainView;
    private View menuView;
    private int menuWidth;
    /**
     * Fling speed, in pixels per second as reported by the helper, beyond which a release opens or
     * closes regardless of position; onMeasure replaces it with half the menu width.
     */
    private double velocityThreshold = 50;

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private ViewDragHelper dragHelper;

    public SwipeLayout(Context context)
    {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    {
        // An initializer block runs before every constructor body, so the helper exists whichever
        // constructor is used; a sensitivity of 0.1 multiplies the touch slop by ten, so a longer
        // movement is needed before a drag starts.
        dragHelper = ViewDragHelper.create(this, 0.1f, new DragCallback());


    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Expects at least two children in order, with main at index 0 and menu at index 1; with
        // fewer, menuView is null and the next call throws.
        mainView = getChildAt(0);
        menuView = getChildAt(1);

        // Stays hidden until the first position change, when onViewPositionChanged makes it
        // visible.
        menuView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        menuWidth = menuView.getMeasuredWidth();
        // Integer division, so a 250 px menu gives a threshold of 125.
        velocityThreshold = menuWidth/2;

        Log.i("wxfTest","onMeasure:" + menuWidth);

    }

    private class DragCallback extends ViewDragHelper.Callback
    {
        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            //捕获view，child 被捕获的view,pointerId 表示多点触摸的id
            return child == mainView || child == menuView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
        {
            // Records the main view's new left, whichever view moved. onViewReleased reads this value.
            dragOffset = changedView == mainView ? left : mainView.getLeft() + dx;
            // The helper moves only the captured child; the other child is shifted by the same dx
            // so the two stay side by side.
            if (changedView == mainView) {
                menuView.offsetLeftAndRight(dx);
            } else {
                mainView.offsetLeftAndRight(dx);
            }
            if (menuView.getVisibility() != View.VISIBLE) {
                menuView.setVisibility(View.VISIBLE);
            }
            invalidate();

        }

    /**
     * The main view's left runs from minus (left padding plus menu width) up to 0, so it slides
     * left by at most the menu width and never right of rest. The menu view stays between sitting
     * flush inside the right edge and lying just past the right padding.
     */
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        if (child == mainView) {
            // main view 只能向左滑动
            int minLeft = -getPaddingLeft() - menuWidth;
            int maxLeft = 0;
            left = Math.min(Math.max(left, minLeft), maxLeft);
        } else {
            //menu view 只能向右滑动
            int minLeft = getPaddingLeft() + mainView.getMeasuredWidth() - menuWidth;
            int maxLeft = getPaddingLeft() + mainView.getMeasuredWidth() + getPaddingRight();
            left = Math.min(Math.max(left, minLeft), maxLeft);
        }
        return left;
    }

    /**
     * A nonzero range lets the helper take over horizontal drags that begin on clickable children.
     */
    @Override
    public int getViewHorizontalDragRange(View child) {
        return menuWidth;
    }

    /**
     * Example with a 200 px menu and threshold 100: a rightward fling faster than 100 closes and a
     * leftward one opens. Otherwise a dragOffset of -120 (past half) leaves isOpen true and slides
     * to -200, while -80 closes to 0. Only mainView is slid; the menu follows through
     * onViewPositionChanged.
     */
    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        boolean isOpen = true;

        if (xvel > velocityThreshold) {
            isOpen = false;
        } else if (xvel < -velocityThreshold) {
            isOpen = true;
        } else if (dragOffset > -menuWidth / 2) {
            isOpen = dragOffset > -menuWidth / 2 ? false : false;
        }
        int finalLeft = isOpen ? -menuWidth : 0;
        dragHelper.smoothSlideViewTo(mainView, finalLeft, 0);
        // Starts the frame loop that computeScroll continues.
        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
    }
}
    private int dragOffset;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return dragHelper.shouldInterceptTouchEvent(ev) ? true :super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Always returns true so this layout keeps receiving the rest of a gesture even when no
        // child consumes the down event.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // continueSettling advances the slide one step and returns true while it is still moving;
        // reposting each frame keeps it going until it finishes.
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }


}
