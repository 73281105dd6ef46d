// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps, play-services-maps). The stand-in map
// needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
