package so.ofo.abroad.bean;

/**
 * A newer app version on offer.
 */
public class UpdateVersionBean extends BaseBean {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
