package so.ofo.abroad.bean;

/**
 * A free-week offer on the onboarding list.
 */
public class OneLastFWBean extends BaseBean {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
