package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * A point of a fence outline or a parking spot as the server sends it.
 */
public class OfoLatLng implements Serializable {
    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
