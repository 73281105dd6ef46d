/*
 * Holds a map position, reward info and radius in public fields.
 */
package so.ofo.abroad.bean;

import com.google.android.gms.maps.model.LatLng;

public class ParkingMarkerBean extends BaseBean {

    public LatLng latLng;
    public DataObjectFence.RewardInfo rewardInfo;
    public int radius;

}
