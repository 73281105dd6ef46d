package so.ofo.abroad.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

/**
 * Marker bitmaps from the icon links of BikeIconCache and MapIconCache. A link not loaded yet gives
 * null (the caller draws its bundled icon) and starts the download, so the next drawing shows it.
 */
public class MarkerIconManager {

    private static final HashMap<String, Bitmap> bitmaps = new HashMap<>();
    /** Picasso holds targets weakly: pending ones are kept here by link. */
    private static final HashMap<String, Target> loading = new HashMap<>();

    public static Bitmap getBikeIcon(Context context, String markerType, String iconUrl, String bomNum) {
        return getMarkerIcon(context, markerType, iconUrl);
    }

    public static Bitmap getMarkerIcon(Context context, String markerType, final String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(iconUrl);
        if (bitmap == null && !loading.containsKey(iconUrl)) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap loaded, Picasso.LoadedFrom from) {
                    bitmaps.put(iconUrl, loaded);
                    loading.remove(iconUrl);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    loading.remove(iconUrl);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            loading.put(iconUrl, target);
            Picasso.with(context).load(iconUrl).into(target);
        }
        return bitmap;
    }
}
