/*
 * Reports whether a lock password change succeeded or failed. The BleListener progress callbacks
 * are empty defaults, so a subclass implements only the two result methods.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class PasswordListener implements BleListener {

    public abstract void onPasswordChangeSuccess();

    public abstract void onPasswordChangeFailed();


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
