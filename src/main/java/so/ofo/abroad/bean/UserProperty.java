package so.ofo.abroad.bean;

/**
 * A user property the server wants reported to analytics.
 */
public class UserProperty extends BaseBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
