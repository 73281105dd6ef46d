/*
 * Turns vertical fling gestures into swipe-up and swipe-down callbacks that subclasses implement.
 * Every touch event goes to a GestureDetector, and its listener compares the start and end y of a
 * fling.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class GustureLayout  extends FrameLayout {

    protected GestureDetector gestureDetector = new GestureDetector(new SwipeListener());

    public GustureLayout(Context context) {
        this(context, null);
    }

    public GustureLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GustureLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true makes this view receive the whole gesture, which the detector needs to
        // see a complete fling.
        return true;
    }

    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            handleFling(e1.getX(), e1.getY(), e2.getX(), e2.getY());
            return true;
        }

        private void handleFling(float e1x, float e1y, float e2x, float e2y) {
            // The fling must travel more than 100 px vertically. For example, from y 200 to y 350
            // is 150, so it counts as a swipe down. A distance of exactly 100 does nothing, and
            // horizontal distance is ignored.
            if (e2y - e1y > 100) {
                onSwipeDown();
            } else if(e1y - e2y > 100){
                onSwipeUp();
            }
        }
    }

    protected abstract void onSwipeUp();
    protected abstract void onSwipeDown();
}
