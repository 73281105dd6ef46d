/*
 * Callback contract for the stages of a BLE operation: scanning, scan end, connection, service
 * discovery and token sending.
 */
package so.ofo.bluetooth.operation.ble;

public interface BleListener {

    public void onBleScaning();

    public void onBleScanFnished();

    public void onBleConnected();

    public void onBleFindServiceSuccess();

    public void onBleSendTokenSuccess();

}
