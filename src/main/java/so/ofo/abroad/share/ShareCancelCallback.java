/*
 * Single-method listener invoked when a share action is cancelled.
 */
package so.ofo.abroad.share;

public interface ShareCancelCallback {
    void onCancel();
}
