/*
 * Contract for something that can be started, stopped and asked whether it is active.
 */
package so.ofo.abroad.callback;

/**
 * @说明 状态回调
 */

public interface StateCallback {
    boolean isActive();

    void start();

    void stop();
}
