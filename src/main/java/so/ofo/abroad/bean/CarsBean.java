/*
 * Groups a list of NearbyCar entries, per-bomNum icon data, an optional rebalance banner and the
 * price details in ExpPrice. The private fields go through getters and setters, while icon and
 * expPrice are public fields that are read and written directly.
 */
package so.ofo.abroad.bean;

import java.util.ArrayList;
import java.util.List;

public class CarsBean extends BaseBean {

    /**
     * cars : ArrayList<Car>
     * expPrice :
     */
    private ArrayList<NearbyCar> cars;
    private List<BikeIconBean> bikeIcon;
    private BannerBean rebalance;

    public ArrayList<NearbyCar> getCars() {
        return cars;
    }

    public void setCars(ArrayList<NearbyCar> cars) {
        this.cars = cars;
    }

    public List<BikeIconBean> getBikeIcon() {
        // A missing list reads as a fresh empty ArrayList on every call, so items added to that
        // returned list are not kept; call setBikeIcon to store a list.
        return bikeIcon == null ? new ArrayList<BikeIconBean>() : bikeIcon;
    }

    public void setBikeIcon(List<BikeIconBean> bikeIcon) {
        this.bikeIcon = bikeIcon;
    }

    public BannerBean getRebalance() {
        return rebalance;
    }

    public void setRebalance(BannerBean rebalance) {
        this.rebalance = rebalance;
    }

    /**
     * Links an icon and an animation URL to a bomNum, as in the sample 7561.
     */
    public static class BikeIconBean {
        /**
         * bomNum : 7561
         */

        private String icon;
        private String bomNum;
        private String animationUrl;

        public String getAnimationUrl() {
            return animationUrl;
        }

        public void setAnimationUrl(String animationUrl) {
            this.animationUrl = animationUrl;
        }

        public String getBomNum() {
            return bomNum;
        }

        public void setBomNum(String bomNum) {
            this.bomNum = bomNum;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public String icon;

    public ExpPrice expPrice;

    public static class ExpPrice{
        /**
         * distance : 350
         * price : 5
         * time : 1
         * actualPrice : €5
         * passTitle : Please note
         * passMsg : All unlocked bikes are considered as pre-paid post-paid.
         */
        public String distance;
        public String price;
        public String time;
        public String currency;
        public String actualPrice;
        public String passTitle;
        public String passMsg;
        public String icon;
        /**
         * Starts at -1 and keeps it unless set, so an unset level reads as -1 rather than 0.
         */
        public int batteryLevel = -1;
        public int type;
        public String name;
        /**
         * 是否是新车 1 是
         */
        public int isNew;
        /**
         * 原始单价
         */
        public String unlockPrice;

        /**
         * 可骑行范围
         */
        public String rideRange;

        /**
         *  预约时间（分钟）
         */
        public int orderTime;
    }
}
