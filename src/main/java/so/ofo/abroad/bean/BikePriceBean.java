/*
 * A read-only holder for a bike's price card: price strings, currency, range, pass text, icon,
 * name and a few integer fields. Nothing here sets the fields, and each getter returns the stored
 * value unchanged.
 */
package so.ofo.abroad.bean;

/**
 * Price card of the bike picked on the map (copied into CarsBean.ExpPrice).
 */
public class BikePriceBean extends BaseBean {
    /**
     * Prices are held as text, not numbers, so whatever formatting they carry comes through
     * untouched.
     */
    private String price;
    private String actualPrice;
    private String unlockPrice;
    private String currency;
    private String range;
    private String passTitle;
    private String passMsg;
    private String icon;
    private String name;
    /**
     * type, isNew and orderTime are 0 when never set, since Java int fields default to 0.
     */
    private int type;
    private int isNew;
    private int orderTime;
    /**
     * -1 when the reply carries no battery level, as in ExpPrice.
     */
    private int batteryLevel = -1;

    public String getPrice() {
        return price;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getUnlockPrice() {
        return unlockPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRange() {
        return range;
    }

    public String getPassTitle() {
        return passTitle;
    }

    public String getPassMsg() {
        return passMsg;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
