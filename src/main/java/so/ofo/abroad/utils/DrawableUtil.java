/*
 * Builds a solid rounded-rectangle drawable in a given color resource, with every corner radius
 * equal to the spacing_l dimension in pixels.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import so.ofo.abroad.R;

public class DrawableUtil {
  public static Drawable createRoundedBackground(Context context, int color) {
    float rounded = ScreenUtils.getDimensionPx(context, R.dimen.spacing_l);
    // Eight values give an x and a y radius for each of the four corners; the null inset arrays
    // make the shape fully filled.
    float[] outerR =
        new float[] { rounded, rounded, rounded, rounded, rounded, rounded, rounded, rounded };
    RoundRectShape rr = new RoundRectShape(outerR, null, null);
    ShapeDrawable circle = new ShapeDrawable(rr);
    // color is a resource id resolved here, not an ARGB value.
    circle.getPaint().setColor(context.getResources().getColor(color));
    return circle;
  }
}
