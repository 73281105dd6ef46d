package so.ofo.bluetooth.operation.orderhand.twx.twx101;

import so.ofo.bluetooth.operation.orderhand.BaseOrder;

/**
 * Bytes of the TWX 1.01 commands, plain text like the other TWX commands.
 */
public class CommandBuilder {

    /**
     * The command followed by the order number, e.g. "AF" + "123456".
     */
    public static byte[] getDispatchOrderNumCommand(BaseOrder order, String orderId) {
        return (new String(order.getOrder()) + orderId).getBytes();
    }

    public static byte[] getResponseClosePackageCommand(BaseOrder order) {
        return order.getOrder();
    }
}
