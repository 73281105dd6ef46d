/*
 * Serializable holder of a URL, a price, a charge-back time and a list of fence areas whose type
 * is reused from DataObjectFence.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class FenceDataBean implements Serializable{

    public String url;
    public String price;
    public List<DataObjectFence.RealDataObject> data;
    public String chargeBackTime;
}
