/*
 * Holds a scooter's car number, last location time, battery, reward and MAC address, all as
 * strings with plain getters and setters, and is Java-serializable. Values are stored as given,
 * with no parsing or null checks, so numeric-looking fields such as battery stay text until a
 * caller converts them.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;

public class ScooterInfo  implements Serializable{
    private String carNo;
    private String lastLocationTime;
    private String battery;
    private String reward;
    private String mac;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getLastLocationTime() {
        return lastLocationTime;
    }

    public void setLastLocationTime(String lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
