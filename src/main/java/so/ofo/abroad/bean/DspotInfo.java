/*
 * Both counts stay as text, so callers must parse them before comparing the current quantity
 * against the capacity.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * Fill level of a charging spot.
 */
public class DspotInfo extends BaseBean implements Serializable {
    private String curQuantity;
    private String maxCapacity;

    public String getCurQuantity() {
        return curQuantity;
    }

    public String getMaxCapacity() {
        return maxCapacity;
    }
}
