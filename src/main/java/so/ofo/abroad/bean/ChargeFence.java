/*
 * A Serializable area outline: a list of points read under the JSON key "points", each turned into
 * a map LatLng when asked.
 */
package so.ofo.abroad.bean;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A deploy area on the charger map, its outline as points (see ChargeMarkersBean).
 */
public class ChargeFence implements Serializable {
    @SerializedName("points")
    private List<ChargeLocation> bounds;

    public List<ChargeLocation> getBounds() {
        return bounds;
    }

    public static class ChargeLocation implements Serializable {
        private Double lat;
        private Double lng;

        public LatLng getLatLng() {
            // Gives null unless both coordinates are present, so a point missing lat or lng yields
            // no LatLng instead of failing on unboxing.
            return lat == null || lng == null ? null : new LatLng(lat, lng);
        }
    }
}
