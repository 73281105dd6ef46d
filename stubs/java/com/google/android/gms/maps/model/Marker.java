// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model, play-services-maps): a marker kept by the
// GoogleMap stand-in; showInfoWindow asks the map's info window adapter for the window's view.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    /** What showInfoWindow shows: asks the map's adapter for this marker's window. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    final MarkerOptions options;
    private final List<Marker> markers;
    private final InfoWindowHost host;
    private Object tag;
    String title;
    String snippet;

    public Marker(MarkerOptions options, List<Marker> markers, InfoWindowHost host) {
        this.options = options;
        this.markers = markers;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        if (markers.contains(this)) {
            host.showInfoWindow(this);
        }
    }

    public void remove() {
        markers.remove(this);
    }
}
