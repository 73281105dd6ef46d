/*
 * Text view that can draw a horizontal line across its full width, at the top, center or bottom,
 * after its text is drawn. The line's color, width, on switch and position come from DelTextView
 * attributes, read once in the only constructor.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import so.ofo.abroad.R;

public class DelLineTextView extends AppCompatTextView {

    private int lineColor;
    private float lineWidth;
    private boolean lineEnabled;
    private String linePosition;
    private Paint paint;

    public DelLineTextView( Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DelTextView);
        lineColor = typedArray.getColor(0,
                getResources().getColor(R.color.color_f12745));
        // Without an attribute the width is 4 pixels; the color defaults to color_f12745.
        lineWidth = typedArray.getDimension(1, 4);
        lineEnabled = typedArray.getBoolean(3, false);
        linePosition = typedArray.getString(2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(lineEnabled) {
            paint.setStrokeWidth(lineWidth);
            // Any other position string, including none, draws nothing. The center line uses
            // integer half height, so a height of 45 gives 22.
            if ("top".equals(linePosition)) {
                canvas.drawLine(0, 0, getWidth(), 0, paint);
            } else if ("center".equals(linePosition)) {
                canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
            } else if ("bottom".equals(linePosition)) {
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
            }
        }
    }
}
