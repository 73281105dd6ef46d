/*
 * Read-only reply fields; which of them a popup uses depends on type, and the pass, policy and
 * auto-renew ids all come as strings.
 */
package so.ofo.abroad.bean;

/**
 * A home-screen popup (price notice, pass offer, renew reminder); type 1 is the mining-pass popup.
 */
public class PopupBean extends BaseBean {
    /**
     * Defaults to 0 when the reply lacks it, a value this class gives no name to.
     */
    private int type;
    private String id;
    private String mainContent;
    private String subTitle;
    private String subContent;
    private String goContent;
    private String linkurl;
    private String passId;
    private String policyId;
    private String autorwId;
    /**
     * A count kept as text, so callers must parse it before doing any arithmetic.
     */
    private String nums;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getMainContent() {
        return mainContent;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getGoContent() {
        return goContent;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getPassId() {
        return passId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getAutorwId() {
        return autorwId;
    }

    public String getNums() {
        return nums;
    }
}
