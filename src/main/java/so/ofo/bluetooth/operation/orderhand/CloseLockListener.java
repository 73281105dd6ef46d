/*
 * Callback set for closing a lock: success, failure, and a challenge code with its response. The
 * five BleListener progress callbacks have empty defaults, so a subclass implements only these
 * three.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class CloseLockListener implements BleListener {

    public abstract void onCloselockSuccess();

    public abstract void onCloselockFailed();

    public abstract void onChallengeSucess(String challengeCode, String response);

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
