package so.ofo.abroad.bean;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A point on the charger map: type "1" a scooter to charge (carno), "2" a deploy spot (id).
 */
public class ChargePoint implements Serializable {
    private String id;
    private String carno;
    private Double lat;
    private Double lng;
    private String type;
    private String note;
    private String reward;

    public String getId() {
        return id;
    }

    public String getCarno() {
        return carno;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    /**
     * Null when the point came without a position.
     */
    public LatLng getLatLng() {
        return lat == null || lng == null ? null : new LatLng(lat, lng);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public String getReward() {
        return reward;
    }
}
