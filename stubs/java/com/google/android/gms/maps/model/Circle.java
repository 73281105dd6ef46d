// Stand-in for Google Maps' Circle (com.google.android.gms.maps.model, play-services-maps). The app only removes
// circles (MapController.clearRangeCircle) and never adds one, so there is nothing to remove from.
package com.google.android.gms.maps.model;

public final class Circle {

    public void remove() {
    }
}
