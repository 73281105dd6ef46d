/*
 * Builds the encrypted open command from the password and session token and reads the lock's
 * reply. The constructor fills the payload, the inherited getOrder adds type, token and padding,
 * and isMyOrder and isOpenLock test the decrypted reply by hex prefix.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OpenLockOrder extends NokeLockBaseOrder {
    private final String TAG = "OpenLockOrder";

    public OpenLockOrder(byte[] key, byte[] openLockPwd) {
        super(key, openLockPwd);
        // The payload is the byte 6 followed by password bytes 0 to 5, seven bytes in all; a null
        // password leaves it empty.
        if (NOKE_LOCK_OPEN_LOCK_PWD != null && NOKE_LOCK_OPEN_LOCK_PWD.length >= 5) {
            add((byte) 6,
                    NOKE_LOCK_OPEN_LOCK_PWD[0],
                    NOKE_LOCK_OPEN_LOCK_PWD[1],
                    NOKE_LOCK_OPEN_LOCK_PWD[2],
                    NOKE_LOCK_OPEN_LOCK_PWD[3],
                    NOKE_LOCK_OPEN_LOCK_PWD[4],
                    NOKE_LOCK_OPEN_LOCK_PWD[5]);
        }
    }

    @Override
    protected NLOrderType getOrderType() {
        return NLOrderType.OPEN_LOCK;
    }

    @Override
    public boolean isMyOrder(UUID serviceUUID, byte[] value) {
        String values = getHexStr(value);
        BLELogger.i("open lock order is My order values=%s", values);
        return !TextUtils.isEmpty(values) && values.startsWith("0502");
    }

    public boolean isOpenLock(byte[] value) {
        String open = getHexStr(value);
        // Success needs 0x05 0x02 0x01 0x00 at the start; a reply beginning 0502 with other bytes
        // counts as failure.
        boolean openResult = !TextUtils.isEmpty(open) && open.startsWith("05020100");
        BLELogger.i("openLock content=%s|result =", open, openResult);
        return openResult;
    }
}
