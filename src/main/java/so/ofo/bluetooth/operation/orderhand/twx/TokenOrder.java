/*
 * Builds the authentication command: "#" followed by the server key.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class TokenOrder extends TwxBaseOrder {

    private String mServerKey;

    public TokenOrder(String serverKey) {
        this.mServerKey = serverKey;
    }

    @Override
    public byte[] getOrder() {
        return ("#" + mServerKey).getBytes();
    }
}
