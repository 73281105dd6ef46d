/*
 * Names the close-lock characteristic and turns its notifications into a closed or not-closed
 * result. The service and characteristic UUIDs are fixed constants. isCloseLock drops a two-byte
 * header from a 20-byte packet, AES-decrypts the next 16 bytes with the session key shared through
 * MrZhangBaseOrder, and checks whether the first comma-separated field is "1".
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

/**
 * 获得关锁结果
 * 关锁成功状态返回关锁返回的0x02特征值给蓝牙 APP：
 * 格式：AES(key,1,2345678)
 * 例如： 1,23456789,
 * 或者 1,
 * 关锁失败状态返回关锁的 0x02 特征值给蓝牙 APP：
 * 格式：AES(key,0,2345678)
 * 例如： 0, 23456789,
 * 或者 0,
 */
public class CloseLockOrder extends MrZhangBaseOrder {

    private final String TAG = "OperateBLE";
    private final String CLOSE_SUCCESS_STATUS = "1";

    public CloseLockOrder() {

    }

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_CLOSE_LOCK_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID;
    }

    /**
     * 格式：AES(key,1,2345678)
     * 例如： 1,23456789,
     * 或者 1,
     */
    public boolean isCloseLock(byte[] bytes) {
        boolean result = false;
        // A packet that is null or not exactly 20 bytes yields false without any decryption.
        if (bytes != null && bytes.length == 20) {
            byte[] localKey = getLocalKey();
            byte[] dataBytes = new byte[16];
            // Bytes 0-1 are skipped as a header; bytes 2-17 form one AES block, and bytes 18-19
            // are not used.
            System.arraycopy(bytes, 2, dataBytes, 0, 16);

            String closeResult = ConvertUtils.hexByte2Str(CryptUtils.decrypt(localKey, dataBytes, "AES/ECB/PKCS5Padding"));
            BLELogger.d("closeResult=%s", closeResult);

            if (!TextUtils.isEmpty(closeResult)) {
                // For example, "1,23456789," splits to ["1", "23456789"], so it counts as closed,
                // while "0," splits to ["0"] and gives false.
                String[] result_array = closeResult.split(",");
                if (result_array.length > 0) {
                    if (CLOSE_SUCCESS_STATUS.equals(result_array[0])) {
                        result = true;
                    }
                }
            }

        }
        return result;
    }

}
