/*
 * Holds the hex command codes sent to the lock and the status and result codes it answers with,
 * and reduces a raw status reply to the one bit that separates the open and closed codes.
 */
package so.ofo.bluetooth.constants;

import so.ofo.bluetooth.utils.ByteUtils;

public class BLECode {

    public static String convertStatus(String status) {
        byte[] bytes = ByteUtils.hexStringToBytes(status);
        // Masks the second byte down to bit 3 only, so a reply starting D2 collapses to D2 00 or
        // D2 08; for example D2 0C becomes D2 08. A one-byte status is returned as given.
        if (bytes.length > 1) {
            bytes[1] &= 8;
            status = ByteUtils.bytesToHexString(bytes);
        }
        return status;
    }

    public static class StatusCode {
        // 4.1 协议锁的开关状态码与旧版相反
        public static final String LOCK_OPEN = "D200";
        public static final String LOCK_CLOSE = "D208";
        public static final String LOCK_OPEN_41 = "D208";
        public static final String LOCK_CLOSE_41 = "D200";
        public static final String LOCK_STATUS = "D2";
    }

    public static class ResultCode {
        public static final String ERROR_AUTH = "E122";
        public static final String SUCCESS = "E100";
    }

    public static final String AUTH_CODE = "8001";
    public static final String OPEN_CODE = "8002";
    public static final String END_ORDER = "8003";
    public static final String CHALLENGE_CODE = "8004";
    public static final String REQUEST_SN = "8005";
    public static final String CLOSE_LOCK_CODE = "8006";
    public static final String LIGHT_CODE = "8007";
    public static final String RING_CODE = "800A";

    public static final String OPEN_STATUS = "D200";


}
