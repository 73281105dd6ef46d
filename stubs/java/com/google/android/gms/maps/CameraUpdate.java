// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps, play-services-maps): a change of the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final CameraPosition position;

    CameraUpdate(LatLng target, CameraPosition position) {
        this.target = target;
        this.position = position;
    }

    /** The camera after this update, starting from {@code current}. */
    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position : new CameraPosition(target, current.zoom, current.tilt, current.bearing);
    }
}
