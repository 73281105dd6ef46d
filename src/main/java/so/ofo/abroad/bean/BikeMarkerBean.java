/*
 * Ties a map position, held as a Google Maps LatLng, to a bomNum string and to the NearbyCar it
 * describes; all three are set and read independently, with no checks between them.
 */
package so.ofo.abroad.bean;

import com.google.android.gms.maps.model.LatLng;

public class BikeMarkerBean extends BaseBean{

    private LatLng latLng;      // 经纬度
    private String bomNum;
    private NearbyCar nearbyCar;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getBomNum() {
        return bomNum;
    }

    public void setBomNum(String bomNum) {
        this.bomNum = bomNum;
    }

    public NearbyCar getNearbyCar() {
        return nearbyCar;
    }

    public void setNearbyCar(NearbyCar nearbyCar) {
        this.nearbyCar = nearbyCar;
    }
}
