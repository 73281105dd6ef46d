/*
 * A horizontal progress bar drawn by hand. The left part, up to progress/max of the width, is
 * filled with the app's yellow, and the rest is painted transparent. The size comes from
 * onSizeChanged. setMax and setProgress validate their input, and setProgress asks for a redraw.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import so.ofo.abroad.R;

public class MyProgressBar extends View {

    /**
     * Cached from onSizeChanged so onDraw does not query the size.
     */
    private int viewWidth ;
    private int viewHeight ;
    private int max;
    private int progress;
    private final Paint paint = new Paint();

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // max 为 0 时不绘制进度，避免除以 0
        int newPoint = max == 0 ? 0 : viewWidth * progress / max;
        // Multiplication happens before integer division. For example, width 500, progress 30 and
        // max 100 give 15000 / 100 = 150 px filled.
        Rect rect1 = new Rect(0, 0, newPoint, viewHeight);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));
        canvas.drawRect(rect1, paint);

        // Drawing in transparent leaves the unfilled part showing the background.
        Rect rect2 = new Rect(newPoint, 0, viewWidth, viewHeight);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(rect2, paint);
    }

    /**
     * Changing max does not redraw or re-clamp the current progress.
     */
    public synchronized void setMax(int max) {
        if(max < 0) {
            throw new IllegalArgumentException("max can not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if(progress < 0) {
            throw new IllegalArgumentException("progress can not less than 0");
        }

        // Progress above max is clamped. For example, max 50 and progress 80 store 50.
        if(progress > max) {
            progress = max;
        }

        if(progress <= max) {
            this.progress = progress;
            //刷新界面调用postInvalidate()能在非UI线程刷新
            postInvalidate();
        }
    }
}
