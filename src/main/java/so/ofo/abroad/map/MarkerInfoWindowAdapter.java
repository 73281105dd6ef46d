/*
 * Inflates one bubble view once and returns that same view for every marker. Whatever text
 * setDistanceText set last therefore shows in whichever marker's window opens.
 */
package so.ofo.abroad.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ViewUtils;

/**
 * The bubble over a marker a route was drawn to: the walking distance to it.
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View window;
    private final TextView distanceView;

    public MarkerInfoWindowAdapter(Context context) {
        window = ViewUtils.inflate(context, R.layout.layout_marker_info_window);
        distanceView = (TextView) window.findViewById(R.id.info_window_distance_tv);
    }

    /**
     * The map draws an info window as a still image, so changed text shows only once the window is
     * shown again.
     */
    public void setDistanceText(String text) {
        distanceView.setText(text);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view here is used as the whole window, so the map does not ask
        // getInfoContents.
        return window;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
