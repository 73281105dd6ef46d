package so.ofo.abroad.bean;

/**
 * One wallet transaction; time is in milliseconds, as text.
 */
public class WalletDetail extends BaseBean {
    private String description;
    private String time;
    private String amount;

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }
}
