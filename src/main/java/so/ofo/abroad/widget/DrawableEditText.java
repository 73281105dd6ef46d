/*
 * An EditText that reports taps on its left or right compound drawable to separate listeners. On
 * ACTION_UP it checks the right drawable first, then the left. When a tap lands on one of them,
 * that listener is called and the event is consumed. Any other event, or an UP that lands on
 * neither icon, goes to the normal EditText handling.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import so.ofo.abroad.utils.Logger;

public class DrawableEditText extends AppCompatEditText {

    private DrawableLeftListener leftListener;
    private DrawableRightListener rightListener;

    /**
     * These match the order of the array from getCompoundDrawables(): left, top, right, bottom.
     */
    final int leftIndex = 0;
    final int topIndex = 1;
    final int rightIndex = 2;
    final int bottomIndex = 3;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        leftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        rightListener = listener;
    }

    /**
     * A matched icon tap ends in break and returns true without calling super. Otherwise the UP
     * case falls through into default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if ((rightListener != null) && (getCompoundDrawables()[rightIndex] != null)) {
                    Drawable rightDrawable = getCompoundDrawables()[rightIndex];
                    // getX() is relative to this view, so the hit zone is the last drawable-width
                    // pixels. For example, width 600 and a 48-wide drawable count any x from 552
                    // up.
                    if (event.getX() >= (getWidth() - rightDrawable.getBounds().width()) ) {
                        // 点击了右侧图标
                        Logger.logInfo("debugTest", "rawX:"+event.getRawX() + ",View Right:"+getRight() +",drawable width" +rightDrawable.getBounds().width());
                        rightListener.onDrawableClick(this);
                        break;
                    }
                }
                if ((leftListener != null) && (getCompoundDrawables()[leftIndex] != null)) {
                    Drawable leftDrawable = getCompoundDrawables()[leftIndex];
                    // The left hit zone runs from x = 0 up to and including the drawable's width.
                    if (event.getX() <= leftDrawable.getBounds().width() ) {
                        // 点击了左侧图标
                        Logger.logInfo("debugTest", "rawX:"+event.getRawX()+  ",View Left:"+ getLeft() + ",drawable width:"+leftDrawable.getBounds().width());
                        leftListener.onDrawableClick(this);
                        break;
                    }
                }
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public interface DrawableLeftListener {
        void onDrawableClick(View view);
    }

    public interface DrawableRightListener {
        void onDrawableClick(View view);
    }

}
