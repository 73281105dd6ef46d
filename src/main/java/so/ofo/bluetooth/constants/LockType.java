/*
 * Maps a lock company code to the Bluetooth protocol version used for that lock type.
 */
package so.ofo.bluetooth.constants;

public class LockType {
    public static final int LOCK_TWX = 5;
    public static final int LOCK_TWX2 = 10;
    public static final int LOCK_NB_IOT = 8;
    public static final int LOCK_MERCURY = 12;
    public static final int LOCK_MR_ZHANG = 7;
    public static final int LOCK_NOKE_LOCK = 6;
    public static final int LOCK_TW7 = 13;
    public static final int LOCK_BAOZHA = 15;
    public static final int LOCK_TUXING = 17;

    /**
     * 根据企业码获取蓝牙协议版本
     */
    public static String getBLEVersion(int companyCode) {
        // Any code not listed below, such as 9, falls through to default and keeps 1.0, so the 1.0
        // case group only restates that result.
        String version = BLEVersion.BLUE_TOOTH_1_0;
        switch (companyCode) {
            case LOCK_NB_IOT:
            case LOCK_TWX:
            case LOCK_TWX2:
                version = BLEVersion.BLUE_TOOTH_1_0;
                break;
            case LOCK_MR_ZHANG:
                version = BLEVersion.BLUE_TOOTH_2_0;
                break;
            case LOCK_NOKE_LOCK:
            case LOCK_MERCURY:
                version = BLEVersion.BLUE_TOOTH_3_0;
                break;
            // No company code maps to 4.1, so BLEVersion.isSupportReconnect's 4.1 branch is never
            // reached from this method's result.
            case LOCK_TW7:
            case LOCK_BAOZHA:
            case LOCK_TUXING:
                version = BLEVersion.BLUE_TOOTH_4_0;
                break;
            default:
                break;
        }
        return version;
    }
}
