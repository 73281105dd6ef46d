package so.ofo.abroad.bean;

/**
 * The token the lock needs to accept an unlock or light command.
 */
public class BleAuthToken extends BaseBean {
    private String token;

    public String getToken() {
        return token;
    }
}
