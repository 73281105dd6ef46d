/*
 * Holds the status codes and error texts used to classify cashier responses, plus two checks on a
 * status code.
 */
package com.zenvevel.ofopay.constants;

public class HttpConstants {

    // 常规请求状态码
    public static final int OK = 200;

    // 错误状态码
    public static final int STATUS_INVALID_SIGN = 999;
    public static final int STATUS_CASHIER_FAILED = 100;
    public static final int STATUS_AUTHORIZATION_FAILED = 1000;
    public static final int STATUS_NO_NETWORK = 1001;
    public static final int STATUS_SSL_ERROR = 1002;
    public static final int STATUS_TOKEN_INVALID = 401;
    /**
     * isTokenValid treats this code as a bad token alongside 401, 403 and 404.
     */
    public static final int STATUS_TOKEN_INVALID2 = 343;  // token过期
    // 403 , 404, 401
    public static final int STATUS_NOT_AUTHORIZED = 403;
    public static final int STATUS_TOKEN_NOT_FOUND = 404;
    // 餘额不足
    public static final int STATUS_MONEY_NOT_ENOUGH = 235;
    // 身份不匹配
    public static final int STATUS_AUTH_FAIL = 233;
    // 手机号不匹配
    public static final int STATUS_PHONE_ERROR = 340;


    // 错误信息
    public static final String INVALID_SIGN_ERROR_MSG = "Invalid signature";
    public static final String AUTHORIZATION_FAILED_ERROR_MSG = "Failed to authorize";
    public static final String NO_NETWORK_ERROR_MSG = "Network is disConnected";
    public static final String SSL_ERROR_MSG = "Ssl certification invalid";

    /**
     * Returns false for 403, 404, 401 and 343, and true for any other code, including 200 and
     * unrelated errors such as 235.
     */
    public static boolean isTokenValid(int code) {
        boolean success;
        if (STATUS_NOT_AUTHORIZED == code || STATUS_TOKEN_NOT_FOUND == code || STATUS_TOKEN_INVALID == code) {
            success = false;
        } else if (code == STATUS_TOKEN_INVALID2) {
            success = false;
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Only 999 counts as an invalid signature; every other code, even a failure code, passes this
     * check.
     */
    public static boolean isValidSignature(int code) {
        return code != STATUS_INVALID_SIGN;
    }
}
