/*
 * Serializable wrapper around a list of refund reasons.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class DataObjectRefundReason implements Serializable {

    public List<RefundReasonBean> data;

}
