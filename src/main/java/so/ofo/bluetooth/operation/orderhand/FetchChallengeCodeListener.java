/*
 * Receives the outcome of fetching a lock's challenge code, either the code or an error string.
 * BleListener's progress callbacks are empty, so only these two methods need overriding.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class FetchChallengeCodeListener implements BleListener {

    public abstract void onChallengeSuccess(String challengeCode);

    public abstract void onChallengeFailed(String error);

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
