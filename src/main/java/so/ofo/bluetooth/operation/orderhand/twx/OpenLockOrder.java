package so.ofo.bluetooth.operation.orderhand.twx;

/**
 * Sent once the lock accepted the token; the lock answers "N" when it opened.
 */
public class OpenLockOrder extends TwxBaseOrder {
    @Override
    public byte[] getOrder() {
        return Command.LOCK_OPEN.getBytes();
    }
}
