/*
 * Abstract callback with one no-argument hook that each subclass must implement.
 */
package so.ofo.bluetooth.operation.orderhand;

public abstract class WriteTokenListener {
    public abstract void writeTokenSuccess();
}
