package so.ofo.abroad.bean;

/**
 * A payment method that can be added (id as in PayMethodEnum).
 */
public class PayMethod extends BaseBean {
    private String id;

    public String getId() {
        return id;
    }
}
