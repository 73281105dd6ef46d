package so.ofo.abroad.bean;

import com.google.android.gms.maps.model.Polygon;

/**
 * A fence drawn on the map with its fence type.
 */
public class FenceItem extends BaseBean {
    private Polygon polygon;
    private int type;

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
