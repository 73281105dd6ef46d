/*
 * A Picasso Transformation that cuts the middle square out of the bitmap and paints it through a
 * circle, so the output is a round image with transparent corners.
 */
package so.ofo.abroad.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centred circle (round avatars).
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For 300×200: size is 200, the crop starts at x = 50 and y = 0, giving a 200×200 square.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers the whole bitmap.
        // Recycling it here would then destroy the square.
        if (square != source) {
            source.recycle();
        }
        // getConfig can be null for some bitmaps, so ARGB_8888 is used then.
        Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(size, size, config);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        // The square is no longer needed after drawing, and when it is the source, this recycles
        // the source.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell the transformed image apart in its cache.
        return "circle";
    }
}
