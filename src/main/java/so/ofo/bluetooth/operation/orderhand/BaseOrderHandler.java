/*
 * Base for lock-version handlers that drive a lock over Bluetooth. Building a handler registers a
 * local broadcast receiver whose intents go to onDataReceive. setBLEOrder then binds an order and
 * creates the OperateBLE that does the radio work. The connection helpers forward to OperateBLE
 * and do nothing until it exists, while the command and code hooks are empty for subclasses to
 * override. Status changes go out as broadcasts, and destroy unregisters the receiver and releases
 * OperateBLE.
 */
package so.ofo.bluetooth.operation.orderhand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.utils.BroadCastUtil;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseOrderHandler {

    private BLEOrder mBLEOrder;

    protected BleDataChangeReceiver mReceiver;

    /**
     * Read together with mOperateBLE in isOrderEnable, so setting this flag alone does not make
     * the handler usable.
     */
    protected boolean isOrderEnable = true;

    protected OperateBLE mOperateBLE;

    public BaseOrderHandler() {
        // Registration happens in the constructor, so every instance keeps listening until destroy
        // is called.
        registerLockStatusReceiver();
    }

    public BLEOrder getBLEOrder() {
        // Lazily creates an empty BLEOrder without an OperateBLE; only setBLEOrder creates the
        // connection object.
        if (mBLEOrder == null) {
            mBLEOrder = new BLEOrder();
        }
        return mBLEOrder;
    }

    public void setBLEOrder(BLEOrder bleOrder) {
        mBLEOrder = bleOrder;
        // Each call builds a fresh OperateBLE bound to the given order.
        mOperateBLE = new OperateBLE(bleOrder);
    }
    /**
     * 开启notify
     */
    public void openNotify() {

    }

    /**
     * 通知子类，收到数据了
     *
     * @param intent
     */
    public void onDataReceive(Intent intent) {

    }

    /**
     * 蓝牙状态改变回调
     *
     * @param bleState 蓝牙状态
     * @param msg      状态消息，
     */
    protected void onStatusChanged(String bleState, String msg) {
        // ContextProvider supplies the context, so the handler needs none of its own to broadcast
        // status.
        BroadCastUtil.sendBroadCastBLEStatus(ContextProvider.getContext(), bleState, msg);
    }

    protected void onStatusChanged(String bleState, String msg, String data) {
        // Same as the two-argument form, with a data payload sent through a separate broadcast
        // helper.
        BroadCastUtil.sendBroadCastBLEStatusWithCommand(ContextProvider.getContext(), bleState,
                msg, data);
    }

    public abstract void start();

    /**
     * 注册蓝牙锁状态Receiver
     */
    private void registerLockStatusReceiver() {
        mReceiver = new BleDataChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action reaches onDataReceive, and the intent must be sent through
        // LocalBroadcastManager in the same process.
        intentFilter.addAction("com.zenvevel.bluetooth.data");
        LocalBroadcastManager.getInstance(ContextProvider.getContext())
                .registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 解注册蓝牙锁状态Receiver
     */
    private void unRegisterLockStatusReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(ContextProvider.getContext())
                    .unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    public void setIsOrderEnable(boolean isOrderEnable) {
        this.isOrderEnable = isOrderEnable;
    }

    public boolean isOrderEnable() {
        // False before setBLEOrder and after destroy, whatever the flag says.
        return isOrderEnable && mOperateBLE != null;
    }

    public void connectDevice() {
        // Does nothing until setBLEOrder has created mOperateBLE; the other forwarding methods use
        // the same guard.
        if (null != mOperateBLE) {
            mOperateBLE.connectDevice();
        }
    }

    public void readRemoteRssi() {
        if (null != mOperateBLE) {
            mOperateBLE.readRemoteRssi();
        }
    }

    public void discoveryService() {
        if (null != mOperateBLE) {
            mOperateBLE.discoveryService();
        }
    }

    public void destroy() {
        // Requires setBLEOrder to have run, and destroy not yet, because mOperateBLE is used below
        // without a null check. The receiver is unregistered first.
        unRegisterLockStatusReceiver();
        mOperateBLE.destroy();
        mOperateBLE = null;
    }

    /**
     * 处理通用code
     */
    public void handleCommonCode(String data) {
    }

    /**
     * 处理Unlock code
     */
    public void handleUnlockCode(String data) {
    }

    /**
     * 处理EndOrder code
     */
    public void handleEndOrderCode(String data) {
    }

    /**
     * 处理CloseLock code
     */
    public void handleCloseLockCode(String data) {
    }

    /**
     * 处理Auth code
     */
    public void handleAuthCode(String data) {
    }

    /**
     * An inner, non-static class, so each receiver calls back into the handler that registered it.
     */
    public class BleDataChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataReceive(intent);
        }
    }

    /**
     * The command hooks from here down to getLockStatus are empty defaults; a subclass overrides
     * the ones its lock supports.
     */
    public void unlock() {

    }

    public void endOrder() {

    }

    public void fetchChallengeCode() {

    }

    public void requestSN() {

    }

    public void ring() {

    }

    public void light() {

    }

    public void closeLock() {

    }

    public void commonHandler() {

    }

    public void auth() {

    }

    public void resetLockPwd(String password) {

    }

    public void getLockStatus() {

    }

    public void startScan() {
        if (null != mOperateBLE) {
            // Forwards to OperateBLE.bleOrderStart, whereas stopScan below forwards to
            // OperateBLE.stopScan.
            mOperateBLE.bleOrderStart();
        }
    }

    public void stopScan() {
        if (null != mOperateBLE) {
            mOperateBLE.stopScan();
        }
    }

    /**
     * Null before setBLEOrder and after destroy.
     */
    public OperateBLE getOperateBLE() {
        return mOperateBLE;
    }

    public void testDisconnect() {
        if (null != mOperateBLE) {
            mOperateBLE.testDisconnect();
        }
    }
}
