package so.ofo.bluetooth.operation.orderhand.twx.twx101;

import so.ofo.bluetooth.operation.orderhand.twx.Command;
import so.ofo.bluetooth.operation.orderhand.twx.TwxBaseOrder;

/**
 * Tells the opened lock the order number; CommandBuilder appends the number.
 */
public class DispatchOrderNumberOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.LOCK_OPEN_WITH_DATA.getBytes();
    }
}
