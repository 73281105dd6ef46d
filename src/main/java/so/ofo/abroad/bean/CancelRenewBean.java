/*
 * Holds one URL string; Gson's SerializedName maps the JSON key research onto the field
 * researchUrl.
 */
package so.ofo.abroad.bean;

import com.google.gson.annotations.SerializedName;

public class CancelRenewBean {

    @SerializedName("research")
    private String researchUrl;

    public String getResearchUrl() {
        return researchUrl;
    }

    public void setResearchUrl(String researchUrl) {
        this.researchUrl = researchUrl;
    }
}
