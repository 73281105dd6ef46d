/*
 * Public-field holder for parking points, a radius, an icon and reward info.
 */
package so.ofo.abroad.bean;

import java.util.List;

public class DataObjectParkingBean{
    public List<OfoLatLng> parkingPoints;
    public int radius;
    public String icon;
    public DataObjectFence.RewardInfo rewardInfo;
}
