/*
 * Single-method listener that is called with no arguments when some work has finished.
 */
package so.ofo.abroad.callback;

/**
 * @说明 完成回调
 */

public interface CompleteCallback {
    void onComplete();
}
