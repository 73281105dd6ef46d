// Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model, play-services-maps): a polygon kept by the
// GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Polygon {

    final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public void setFillColor(int color) {
        options.fillColor = color;
    }
}
