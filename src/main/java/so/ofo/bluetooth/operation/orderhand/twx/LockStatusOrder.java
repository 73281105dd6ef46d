package so.ofo.bluetooth.operation.orderhand.twx;

/**
 * Status query of the polling; the lock answers "N" while open and "J" once closed.
 */
public class LockStatusOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.LOCK_STATUS.getBytes();
    }
}
