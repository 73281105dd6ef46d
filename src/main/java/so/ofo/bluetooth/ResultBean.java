/*
 * Carries the outcome of one Bluetooth lock step: an int result code from the constants below,
 * plus either a reason string or an array of values, depending on which constructor built it.
 */
package so.ofo.bluetooth;

import java.io.Serializable;

public class ResultBean implements Serializable {
    private int result;
    private String reason;
    private String value[];

    /**
     * A call with exactly one String argument binds here, not to the varargs constructor, because
     * this overload is more specific; that string becomes reason and value stays null.
     */
    public ResultBean(int result, String value) {
        this.result = result;
        this.reason = value;
    }

    /**
     * Reached with no strings, two or more strings, or a String array; reason stays null, and with
     * no strings value is an empty array.
     */
    public ResultBean(int result, String... value) {
        this.result = result;
        this.value = value;
    }

    public String[] getValue() {
        return value;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Prints only result and reason, so values passed through the varargs constructor do not
        // appear.
        return "ResultBean{" +
                "result=" + result +
                ", reason='" + reason + '\'' +
                '}';
    }


    /**
     * Result codes run 1 to 16, then 20 to 24, then 30; the numbers in between are not used here.
     */
    public static final int BT_UNLOCK_1 = 1;
    public static final int BT_UNLOCK_2 = 2;
    public static final int BT_UNLOCK_3 = 3;
    public static final int BT_UNLOCK_4 = 4;
    public static final int BT_UNLOCK_5 = 5;
    public static final int BT_UNLOCK_6 = 6;
    public static final int BT_UNLOCK_OPEN = 7;
    public static final int BT_UNLOCK_CONNECTED = 8;
    public static final int BT_RESPONDE_CLOSE_PACKAGE = 9;
    public static final int BT_UNLOCK_OPEN_FAIL = 10;
    public static final int BT_LOCK_CLOSE_SUCCESS = 11;
    public static final int BT_LOCK_CLOSE_FAIL = 12;
    public static final int BT_SCAN_LOCK = 13;
    public static final int BLE_STATUS_HAND_ING = 14;
    public static final int BLE_STATUS_HAND_OK = 15;
    public static final int BLE_STATUS_HAND_FAIL = 16;
    public static final int BLE_REQUEST_SN_SUCCESS = 20;
    public static final int BLE_REQUEST_SN_FAIL = 21;
    public static final int BT_RESPONDE_RSSI = 22;
    public static final int BT_AUTH_FAIL = 23;
    public static final int BT_AUTH_SUCCESS = 24;
    public static final int BLE_GET_CHALLENGE_CODE_SUCCESS = 30;

    public static class ErrorReason {
        public static String UNLOCK_TIME_OUT = "unlock_time_out";
        public static String UNLOCK_PARAMS_ERROR = "unlock_params_error";
        public static String UNLOCK_VERSION_NOT_SUPPORT = "unlock_version_not_support";
        public static String UNLOCK_NO_BLE_SERVICE = "unlock_no_ble_service";
        public static String BLE_CONNECT_FAIL = "ble_connect_fail";
    }

}
