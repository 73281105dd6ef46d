/*
 * Holds one nearby vehicle's position, number, order number, last user id, type and bom number.
 */
package so.ofo.abroad.bean;

public class NearbyCar extends BaseBean {

    /**
     * lng and lat are boxed Floats that may be null, and unboxing them into float arithmetic would
     * then throw NullPointerException.
     */
    public Float lng;
    public Float lat;
    public String carno;
    public String ordernum;
    public String userIdLast;
    public int type;
    /**
     * Unlike the public fields above, bomNum is private and reachable only through its getter and
     * setter.
     */
    private String bomNum;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getUserIdLast() {
        return userIdLast;
    }

    public void setUserIdLast(String userIdLast) {
        this.userIdLast = userIdLast;
    }

    public String getBomNum() {
        return bomNum;
    }

    public void setBomNum(String bomNum) {
        this.bomNum = bomNum;
    }
}
