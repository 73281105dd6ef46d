/*
 * String names for the states and outcomes of a lock session, from scanning and connecting through
 * service discovery, authentication and unlocking to closing, light and ring commands. String
 * equality is case-sensitive, so the exact value, not the field name, decides any match.
 */
package so.ofo.bluetooth.constants;

public class BLEStatus {
    /**
     * The SN, handshake and challenge-code entries share names with ResultBean's int codes 20, 21,
     * 15, 16 and 30, but these are strings, so the two sets cannot be compared directly.
     */
    public static final String BLE_REQUEST_SN_SUCCESS = "ble_request_sn_success";
    /**
     * Unlike most values here, this one, its FAIL partner and the challenge-code entry are upper
     * case.
     */
    public static final String BLE_STATUS_HAND_OK = "BLE_STATUS_HAND_OK";
    public static final String BLE_REQUEST_SN_FAIL = "ble_request_sn_fail";
    public static final String BLE_STATUS_HAND_FAIL = "BLE_STATUS_HAND_FAIL";
    public static final String BLE_GET_CHALLENGE_CODE_SUCCESS = "BLE_GET_CHALLENGE_CODE_SUCCESS";
    public static final String BLE_APP_CLOSE_LOCK_FAIL = "ble_app_close_lock_fail";
    public static final String BLE_APP_CLOSE_LOCK_SUCCESS = "ble_app_close_lock_success";
    /**
     * The value mixes cases, ble_AUTH_fail, while its success partner is all lower case.
     */
    public static final String BLE_AUTH_FAIL = "ble_AUTH_fail";
    public static final String BLE_AUTH_SUCCESS = "ble_auth_success";
    public static final String BLE_CHARACTER_CHANGE = "ble_character_change";
    public static final String BLE_CHARACTER_READ = "ble_character_read";
    public static final String BLE_CLOSE_LIGHT_FAIL = "ble_close_light_fail";
    public static final String BLE_CLOSE_LIGHT_SUCCESS = "ble_close_light_success";
    public static final String BLE_CLOSE_LOCK_FAIL = "ble_close_lock_fail";
    public static final String BLE_CLOSE_LOCK_SUCCESS = "ble_close_lock_success";
    public static final String BLE_COMMON_FAIL = "ble_common_fail";
    public static final String BLE_COMMON_SUCCESS = "ble_common_success";
    public static final String BLE_CONNECTING = "ble_connecting";
    /**
     * Same text as ResultBean.ErrorReason.BLE_CONNECT_FAIL, so the two strings compare equal.
     */
    public static final String BLE_CONNECT_FAIL = "ble_connect_fail";
    public static final String BLE_CONNECT_STATUS_CHANGE = "ble_connect_status_change";
    public static final String BLE_CONNECT_SUCCESS = "ble_connect_success";
    public static final String BLE_END_ORDER_CHALLENGE = "ble_end_order_challenge";
    public static final String BLE_END_ORDER_FAILED = "ble_end_order_failed";
    public static final String BLE_END_ORDER_SUCCESS = "ble_end_order_success";
    public static final String BLE_FINDING_SERVICE = "ble_finding_service";
    public static final String BLE_FIND_SERVICE_FAIL = "ble_find_service_fail";
    public static final String BLE_FIND_SERVICE_SUCCESS = "ble_find_service_success";
    public static final String BLE_HAD_CONNECTED_DEVICE = "ble_had_connected_device";
    public static final String BLE_HAD_SEND_OPEN = "ble_had_send_open";
    public static final String BLE_HAD_SEND_TOKEN = "ble_had_send_token";
    public static final String BLE_NOT_SUPPORT_DEVICE = "ble_not_support_device";
    public static final String BLE_NOT_SUPPORT_LOCK = "ble_not_support_lock";
    public static final String BLE_OPEN_LIGHT_FAIL = "ble_open_light_fail";
    public static final String BLE_OPEN_LIGHT_SUCCESS = "ble_open_light_success";
    /**
     * The value reads ble_open_lock_time_out, not a form of the field name; any code matching on
     * it must use that text.
     */
    public static final String BLE_OPERATE_TIME_OUT = "ble_open_lock_time_out";
    public static final String BLE_ORDER_DEAL_OVER = "ble_order_deal_over";
    public static final String BLE_PARAMS_ERROR = "ble_params_error";
    public static final String BLE_RECONNECT_FIND_SERVICE_SUCCESS = "ble_reconnect_find_service_success";
    /**
     * Pairs with ResultBean.BT_RESPONDE_CLOSE_PACKAGE, code 9; the field here is spelled RESPONSE.
     */
    public static final String BLE_RESPONSE_CLOSE_PACKAGE = "ble_response_close_package";
    public static final String BLE_RING_FAIL = "ble_ring_fail";
    public static final String BLE_RING_SUCCESS = "ble_ring_success";
    /**
     * Counterpart of ResultBean's code 22, BT_RESPONDE_RSSI.
     */
    public static final String BLE_RSSI_CHANGE = "ble_rssi_change";
    public static final String BLE_SCAN_END_SUCCESS = "ble_scan_end_success";
    public static final String BLE_SCAN_ING = "ble_scan_ing";
    public static final String BLE_SERVICE_OPEN_FAIL = "ble_service_open_fail";
    public static final String BLE_SERVICE_OPEN_SUCCESS = "ble_service_open_success";
    public static final String BLE_UNLOCK_OPEN_FAIL = "ble_unlock_open_fail";
    public static final String BLE_UNLOCK_OPEN_SUCCESS = "ble_unlock_open_success";
}
