/*
 * Bundles a ChargePoint marker, its DspotInfo details and a ChargeFence. Because the class is
 * Serializable, Java serialization writes all three fields as well, so their types must also be
 * Serializable unless the field is null.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * 充电中心
 */

public class ChargeDspotInfoBean implements Serializable{

    /**
     * markerInfo : {"id": "YA0212304G", "lng": "11.33858", "lat": "43.133311", "type": 1, "num": "2", "name": "1"}
     */

    private ChargePoint markerInfo;
    private DspotInfo dspotInfo;
    private ChargeFence fence;

    public DspotInfo getDspotInfo() {
        return dspotInfo;
    }

    public void setDspotInfo(DspotInfo dspotInfo) {
        this.dspotInfo = dspotInfo;
    }

    public ChargeFence getFence() {
        return fence;
    }

    public void setFence(ChargeFence fence) {
        this.fence = fence;
    }

    public ChargePoint getMarkerInfo() {
        return markerInfo;
    }

    public void setMarkerInfo(ChargePoint markerInfo) {
        this.markerInfo = markerInfo;
    }
}
