/*
 * Serializable fence data: a list of areas, each with boundary points, a center and a type, plus
 * icon strings and reward info. Reward info is kept both at the top level and on each center.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DataObjectFence implements Serializable{
    public List<RealDataObject> data;
    public String icon;
    public HashMap<String, String> icons = new HashMap<>();
    public String src;
    public RewardInfo rewardInfo;

    public static class RealDataObject implements Serializable{
        public List<OfoLatLng> bounds;
        public Center center;
        public int type;
    }

    public static class Center implements Serializable{
        public float lat;
        public float lng;
        public String mark;
        public RewardInfo rewardInfo;
    }

    public static class RewardInfo implements Serializable{
        public int couponNum;
        public int creditNum;
        public int type;
    }

    /**
     * Appends the incoming areas to the list already held, or adopts the passed list itself when
     * none is held yet. After adoption, later combines add to the caller's list. Null input is
     * ignored.
     */
    public void combineFenceData(List<RealDataObject> data) {
        if (data != null) {
            if (this.data != null) {
                this.data.addAll(data);
            } else {
                this.data = data;
            }
        }
    }
}
