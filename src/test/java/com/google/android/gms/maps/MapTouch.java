package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A user's touches on the Maps stand-in, for tests: the map a screen shows, what it draws, a tap on a marker. */
public final class MapTouch {
    private MapTouch() {
    }

    /** The map of the first MapView under root, or null. */
    public static GoogleMap mapOf(View root) {
        if (root instanceof MapView) {
            return ReflectionHelpers.getField(root, "map");
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GoogleMap map = mapOf(((ViewGroup) root).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }

    public static List<Marker> markers(GoogleMap map) {
        return new ArrayList<>(map.markers);
    }

    public static int polygons(GoogleMap map) {
        return map.polygons.size();
    }

    public static void tap(GoogleMap map, Marker marker) {
        if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }
}
