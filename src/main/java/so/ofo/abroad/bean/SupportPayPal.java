/*
 * Maps the JSON key supportPaypal onto a Boolean through Gson; the wrapper type lets a missing key
 * stay null, distinct from false.
 */
package so.ofo.abroad.bean;

import com.google.gson.annotations.SerializedName;

public class SupportPayPal extends BaseBean {
    @SerializedName("supportPaypal")
    private Boolean isSupportPayPal;

    public Boolean getSupportPayPal() {
        return isSupportPayPal;
    }

    public void setSupportPayPal(Boolean supportPayPal) {
        isSupportPayPal = supportPayPal;
    }
}
