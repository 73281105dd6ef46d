package so.ofo.abroad.bean;

/**
 * An ad on the map; adsType 0 opens link in a web view (browserType 0) or the browser, 1 and 2 open the ad action or page.
 */
public class Advertisement extends BaseBean {
    private String img;
    private String link;
    private int adsType;
    private int browserType;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public int getAdsType() {
        return adsType;
    }

    public int getBrowserType() {
        return browserType;
    }
}
