/*
 * Builds the packet that acknowledges a close result: header 0x00 0x01, the text "ACK^LOCK"
 * AES-encrypted with the shared session key, and its last two characters "CK" in clear.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class ResetOrder extends MrZhangBaseOrder {
    private String TAG = "OperateBLE";

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_RESET_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_RESET_LOCK_CHAR_UUID;
    }

    @Override
    public byte[] getOrder() {
        String returnStr = "ACK^LOCK";
        byte[] localKey = getLocalKey();
        // The 8-character text is zero-padded to one 16-byte block, so the packet is 2 + 16 + 2 =
        // 20 bytes.
        byte[] resetOrder = ConvertUtils.combineMulByteArr(new byte[]{0x00, 0x01}, CryptUtils.encrypt(localKey, returnStr, "AES/ECB/ZeroPadding"), returnStr.substring(returnStr.length() - 2).getBytes());
        BLELogger.d("resetOrder=%s", ConvertUtils.hexByte2HexStr(resetOrder));
        return resetOrder;
    }

}
