/*
 * Supplies the fixed command that asks a TWX lock to clear its state.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class ClearLockOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.CLEAR_LOCK.getBytes();
    }
}
