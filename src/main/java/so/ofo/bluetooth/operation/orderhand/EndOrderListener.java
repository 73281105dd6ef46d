/*
 * Callback set for ending an order on the lock: success, failure, and the challenge code with its
 * response. It implements BleListener with empty progress callbacks, so a subclass only has to
 * supply the three abstract methods.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.operation.ble.BleListener;

public abstract class EndOrderListener implements BleListener {

    public abstract void endOrderSuccess();

    public abstract void endOrderFailed();

    public abstract void onChallengeSucess(String challengeCode, String response);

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
