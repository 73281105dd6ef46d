// Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model, play-services-maps): a line kept by the
// GoogleMap stand-in until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    final PolylineOptions options;
    private final List<Polyline> polylines;

    public Polyline(PolylineOptions options, List<Polyline> polylines) {
        this.options = options;
        this.polylines = polylines;
    }

    public void remove() {
        polylines.remove(this);
    }
}
