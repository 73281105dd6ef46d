/*
 * Recognises the lock's close-event notifications and reports whether the close succeeded, by
 * decrypting each value with getHexStr and testing its hex prefix.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;

public class CloseLockOrder extends NokeLockBaseOrder {
    private final String TAG = "CloseLockOrder";

    public CloseLockOrder(byte[] cryptKey,byte[] openLockPwd) {
        super(cryptKey,openLockPwd);
    }

    @Override
    protected NLOrderType getOrderType() {
        return null;
    }

    @Override
    public boolean isMyOrder(UUID serviceUUID, byte[] value) {
        String values = getHexStr(value);
        BLELogger.d("close lock order is my order valuse=%s",values);
        // Matches when the first two decrypted bytes are 0x05 0x08; values under 16 bytes give
        // null and never match.
        return !TextUtils.isEmpty(values) && values.startsWith("0508");
    }

    public boolean isCloseLock(byte[] value){
        String close = getHexStr(value);
        // Success needs the next two bytes to be 0x01 0x00 as well.
        boolean closeResult = !TextUtils.isEmpty(close) && close.startsWith("05080100");
        BLELogger.d("close content=%s|result =",close,closeResult);
        return closeResult;
    }
}
