/*
 * Single-method listener that receives one String value.
 */
package so.ofo.abroad.callback;

/**
 * @说明 字符串回调
 */

public interface StringCallback {
    void onValue(String s);
}
