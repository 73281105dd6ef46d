/*
 * Reports the result of requesting a lock's serial number, and on success passes a version string.
 * The BleListener progress callbacks are empty defaults.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class SnListener implements BleListener {

    public abstract void onRequestSnSuccess(String bleVersion);

    public abstract void onRequestSnFailed();


    @Override
    public void onBleScaning() {

    }

    @Override
    public void onBleScanFnished() {

    }

    @Override
    public void onBleConnected() {

    }

    @Override
    public void onBleFindServiceSuccess() {

    }

    @Override
    public void onBleSendTokenSuccess() {

    }
}
