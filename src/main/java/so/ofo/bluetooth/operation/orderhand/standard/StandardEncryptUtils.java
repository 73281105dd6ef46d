/*
 * Builds encrypted payloads for lock commands. A 16-byte block is encrypted with
 * CryptUtils.encryptCBCIV under the server key, with the challenge code zero-padded to 16 bytes as
 * the third argument, and bytes 8-15 of the output are kept as an 8-byte auth. encryptData puts
 * the zero-padded 10-byte order id before that auth, and encryptAuthData puts the auth first. Both
 * return hex strings, or null on any exception or when encryption returns null or eight bytes.
 */
package so.ofo.bluetooth.operation.orderhand.standard;

import java.util.Arrays;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ByteUtils;
import so.ofo.bluetooth.utils.CryptUtils;

/**
 * Description: 二次加密工具类
 */


public class StandardEncryptUtils {



    /**
     * 用challengeCode加密操作码与订单号
     *
     * @param operateCode 操作码
     * @param serverKey 加密key
     * @param challengeCode 保护随机数
     * @param oriString 订单号，最大10byte
     * @return 订单号加加密结果，订单号过长时为空串，加密失败时为null
     */
    public static String encryptData(String operateCode, String serverKey, String challengeCode, String oriString) {

        String result = null;
        try {
            byte[] cdByte = new byte[16];
            byte[] cdCode = ByteUtils.hexStringToBytes(challengeCode);
            // A challenge code longer than 16 bytes throws here and the method returns null.
            // Shorter codes are zero-padded.
            System.arraycopy(cdCode, 0, cdByte, 0, cdCode.length);

            byte[] oriByte = new byte[10];
            byte[] oriStringByte = ByteUtils.hexStringToBytes(oriString);// 最大10byte
            // Returns an empty string rather than null. The callers in this document test with
            // TextUtils.isEmpty, so both count as failure.
            if (oriStringByte.length > 10) {
                BLELogger.i("order id error originalData=%s", oriString);
                return "";
            }
            System.arraycopy(oriStringByte, 0, oriByte, 0, oriStringByte.length);
            
            // Plaintext block: the operate code at byte 0, then the 10-byte id. For example, 8002
            // and id 0102 give 80 02 01 02 followed by twelve zero bytes.
            byte[] ldByte = new byte[16];
            byte[] operateByte = ByteUtils.hexStringToBytes(operateCode);// 操作码 ：2byte
            System.arraycopy(operateByte, 0, ldByte, 0, operateByte.length);
            System.arraycopy(oriByte, 0, ldByte, operateByte.length, oriByte.length);
            BLELogger.i("lock requestBytes data=%s", ByteUtils.bytesToHexString(ldByte));

            byte[] authByte = CryptUtils.encryptCBCIV(ByteUtils.hexStringToBytes(serverKey), ldByte, cdByte);

            if(authByte == null || authByte.length == 8){
                return null;
            }
            // Only the second half of the 16-byte cipher output is sent.
            byte[] selectedByte = Arrays.copyOfRange(authByte, 8, 16);

            BLELogger.i("lock response auth=%s", ByteUtils.bytesToHexString(selectedByte));

            // 18 bytes, 36 hex chars: the id in bytes 0-9 and the auth in bytes 10-17.
            byte[] resultByte = new byte[18];
            System.arraycopy(oriByte, 0, resultByte, 0, oriByte.length);
            System.arraycopy(selectedByte, 0, resultByte, oriByte.length, selectedByte.length);

            result = ByteUtils.bytesToHexString(resultByte);
        } catch (Exception e) {
            BLELogger.e(e, "encryptData error");
        }

        return result;
    }

    /**
     * Same encryption, but the plaintext is originalData alone, zero-padded to 16 bytes. The
     * 18-byte result holds the 8-byte auth followed by ten zero bytes.
     */
    public static String encryptAuthData(String originalData, String serverKey, String challengeCode) {

        String result = null;
        try {
            byte[] cdByte = new byte[16];
            byte[] cdCode = ByteUtils.hexStringToBytes(challengeCode);
            System.arraycopy(cdCode, 0, cdByte, 0, cdCode.length);

            byte[] ldByte = new byte[16];
            byte[] operateByte = ByteUtils.hexStringToBytes(originalData);
            System.arraycopy(operateByte, 0, ldByte, 0, operateByte.length);

            BLELogger.i("lock requestBytes data=%s", ByteUtils.bytesToHexString(ldByte));

            byte[] authByte = CryptUtils.encryptCBCIV(ByteUtils.hexStringToBytes(serverKey), ldByte, cdByte);

            if(authByte == null || authByte.length == 8){
                return null;
            }
            byte[] selectedByte = Arrays.copyOfRange(authByte, 8, 16);

            BLELogger.i("lock response auth=%s", ByteUtils.bytesToHexString(selectedByte));

            byte[] resultByte = new byte[18];
            System.arraycopy(selectedByte, 0, resultByte, 0, selectedByte.length);

            result = ByteUtils.bytesToHexString(resultByte);
        } catch (Exception e) {
            BLELogger.e(e, "encryptData error");
        }

        return result;
    }

}
