/*
 * Asks the lock for its current secret and reads the answer. getOrder writes "?K". isMyOrder
 * recognises the answer by its "K:" prefix. getNewSecret returns what follows that prefix.
 * TwxOrderHandler uses the pair to check a password reset against what the lock reports back.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;

public class QueryPwdOrder extends TwxBaseOrder {

    private String TAG = "QueryPwdOrder";

    @Override
    public byte[] getOrder() {
        return Command.QUERY_SECRET.getBytes();
    }

    @Override
    public boolean isMyOrder(UUID uuid, byte[] retuenByte) {
        if (retuenByte != null) {
            String returnString = new String(retuenByte);
            BLELogger.i("query Secret Order return=%s", returnString);
            // The bytes are decoded with the platform default charset. A null array is never
            // treated as this reply.
            return returnString.startsWith(Command.QUERY_SECRET_INDEX);
        }
        return false;
    }

    public String getNewSecret(byte[] retuenByte) {
        String newSecret = null;
        if (retuenByte != null) {
            String returnString = new String(retuenByte);
            // For example, "K:1234" has length 6 and gives "1234". A reply of two or fewer
            // characters leaves the result null, and a null result never equals the expected
            // password.
            if (returnString.length() > 2)
                newSecret = returnString.substring(2);
        }
        return newSecret;
    }
}
