/*
 * Delivers a lock's signal strength as a string. BleListener's progress callbacks are left empty,
 * so a subclass overrides only onRssiSuccess.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class ReadRssiListener implements BleListener {

    public abstract void onRssiSuccess(String rssi);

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
