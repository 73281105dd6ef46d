/*
 * Callback set for the unlock flow, which also carries close-lock results: success, integer
 * progress, failure with an error id, a close-lock package string, close-lock success or failure,
 * and a challenge code with its response. BleListener progress callbacks are empty defaults.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class UnlockListener implements BleListener {

    public abstract void onUnlockSuccess();

    public abstract void onUnlockProcess(int process);

    public abstract void onUnlockFailed(String errorId);

    public abstract void onCloseLockPackage(String pag);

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
