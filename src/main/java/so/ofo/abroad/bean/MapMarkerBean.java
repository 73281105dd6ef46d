/*
 * Groups the data behind one map marker in public fields, with no methods or logic.
 */
package so.ofo.abroad.bean;

public class MapMarkerBean extends BaseBean {

    public NearbyCar bikeItem;
    public BikePriceBean bikePriceBean;
    public UseBikeBean useBikeBean;
    public String bomNum;
    public String markerType;
    public int radius;
    public DataObjectFence.RewardInfo rewardInfo;
}
