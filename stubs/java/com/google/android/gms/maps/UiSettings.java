// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps, play-services-maps): the map's switches, kept.
package com.google.android.gms.maps;

/**
 * Setters only store the value; no gesture, control or button changes, unlike the library.
 */
public final class UiSettings {

    boolean tiltGesturesEnabled = true;
    boolean zoomControlsEnabled;
    boolean mapToolbarEnabled = true;
    boolean myLocationButtonEnabled = true;
    boolean scrollGesturesEnabled = true;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
