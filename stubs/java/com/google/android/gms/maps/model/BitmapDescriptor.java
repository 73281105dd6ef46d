// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model, play-services-maps): a marker image,
// held as a bitmap or as a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
