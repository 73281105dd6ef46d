/*
 * Receives scan results; the BleListener progress callbacks are empty defaults.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class ScanListener implements BleListener {

    /**
     * When called by ScanBLELock, this gets a JSON object keyed by MAC with one LockDevice per
     * device found in the round. It is not called for a round that found nothing.
     */
    public abstract void onScanSuccess(String foundLockJsonString);

    public abstract void onScanFailed();

    /**
     * 正在扫描蓝牙
     */
    @Override
    public void onBleScaning() {

    }

    /**
     * 扫描蓝牙结束
     */
    @Override
    public void onBleScanFnished() {

    }

    /**
     * 连接蓝牙成功
     */
    @Override
    public void onBleConnected() {

    }

    /**
     * 首次发现服务成功
     */
    @Override
    public void onBleFindServiceSuccess() {

    }

    /**
     * 发送token成功
     */
    @Override
    public void onBleSendTokenSuccess() {

    }
}
