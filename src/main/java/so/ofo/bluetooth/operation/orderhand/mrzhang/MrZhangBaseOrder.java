/*
 * Base for this lock family's orders. An incoming packet belongs to an order when the
 * characteristic UUIDs match, and every subclass reads the same static session key.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.operation.orderhand.BaseOrder;

public abstract class MrZhangBaseOrder extends BaseOrder {
    protected final String TAG = "MrZhangOrder";

    /**
     * Static, so all instances share one value; MrZhangOrderHandler sets it from the key-read
     * reply, and it stays null until then.
     */
    public static byte[] LOCK_KEY = null; //锁端返回的会话密钥

    public MrZhangBaseOrder() {

    }

    @Override
    public boolean isMyOrder(UUID charUUID, byte[] bytes) {
        if (charUUID == null || this.getCharacterUUID() == null) {
            return false;
        }
        // Compares the string forms only, so the byte payload plays no part in the match.
        return this.getCharacterUUID().toString().equals(charUUID.toString());
    }

    public byte[] getLocalKey() {
        return LOCK_KEY;
    }
}
