/*
 * Public-field holder for a credit total, an evaluation time and its credit records.
 */
package so.ofo.abroad.bean;

import java.util.List;

public class DataObjectCredit {
    public String evaTime;
    public int creditTotal;
    public List<CreditBean> record;
}
