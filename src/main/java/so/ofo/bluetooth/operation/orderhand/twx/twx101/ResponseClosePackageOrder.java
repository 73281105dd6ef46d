package so.ofo.bluetooth.operation.orderhand.twx.twx101;

import so.ofo.bluetooth.operation.orderhand.twx.Command;
import so.ofo.bluetooth.operation.orderhand.twx.TwxBaseOrder;

/**
 * The app's receipt for the lock's close package ("LG...").
 */
public class ResponseClosePackageOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.RESPONSE_APP_TO_LOCK.getBytes();
    }
}
