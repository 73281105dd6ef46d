/*
 * Pairs a refund reason's integer type with its description, and can be Java-serialized.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;

public class RefundReasonBean implements Serializable {
    public int type;
    public String desc;

    public RefundReasonBean(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
