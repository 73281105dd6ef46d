/*
 * Reads the display size, converts dp to pixels, measures text and renders a ScrollView's full
 * content into a bitmap. Screen size comes from the default display's metrics through the window
 * service. dp conversion uses the resources' density, and text width is measured with a Paint
 * whose text size is set from a dp value.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. Example: density 2.75 and 10 dp gives
        // 27.5 + 0.5 = 28.
        return (int) (scale * dp + 0.5);
    }

    public static int getDimensionPx(Context context, int resId) {
        // getDimension returns a float pixel size; the cast truncates it.
        return (int) context.getResources().getDimension(resId);
    }

    public static float measureTextWidth(Context context, int size, String text) {
        // size is in dp and is converted to pixels before measuring.
        int sz = ScreenUtils.dpToPx(context, size);
        Paint paint = new Paint();
        paint.setTextSize(sz);
        return paint.measureText(text);
    }

    /**
     * 获取ScrollView 截屏的图片
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // h becomes the sum of the child heights, which is the full content height. The loop also
        // sets each child's background to white, and that stays after the capture. The RGB_565
        // bitmap has no alpha channel. Bitmap.createBitmap throws if the width or the summed
        // height is zero, for example before layout.
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际长度（是具体内容长度，不是在屏幕上看到的）
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

}
