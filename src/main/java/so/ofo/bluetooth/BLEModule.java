/*
 * Process-wide entry point to the lock's Bluetooth operations. It builds BLEOrder objects from
 * plain parameters, screens them with checkBleSupport, and forwards most calls to a BLEController,
 * while scanning goes to a ScanBLELock. Calls that start a connect-after-scan or an unlock clear
 * the isEndOrder flag and endOrder sets it; destroy reads the flag to choose between tearing down
 * now or after a one-second delay. Teardown drops the controller, the context and the singleton
 * and clears ContextProvider, so the next getInstance builds a fresh module.
 */
package so.ofo.bluetooth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Observer;

import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.constants.LockType;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.ble.ScanBLELock;
import so.ofo.bluetooth.operation.orderhand.AuthListener;
import so.ofo.bluetooth.operation.orderhand.CloseLockListener;
import so.ofo.bluetooth.operation.orderhand.CommonListener;
import so.ofo.bluetooth.operation.orderhand.ConnectListener;
import so.ofo.bluetooth.operation.orderhand.EndOrderListener;
import so.ofo.bluetooth.operation.orderhand.ExistDevicesListener;
import so.ofo.bluetooth.operation.orderhand.IBleController;
import so.ofo.bluetooth.operation.orderhand.PasswordListener;
import so.ofo.bluetooth.operation.orderhand.ScanListener;
import so.ofo.bluetooth.operation.orderhand.SnListener;
import so.ofo.bluetooth.operation.orderhand.UnlockListener;
import so.ofo.bluetooth.operation.orderhand.WriteTokenListener;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;

/**
 * BLEModule
 */
@RequiresApi(api = 18)
public class BLEModule {
    private final String TAG = "BLEModule";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BLEModule sInstance = null;

    private Context mContext;

    private ScanBLELock mScanBLELock;
    private BLEController mController;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance; that thread needs a Looper or construction throws.
     */
    private Handler mHandler;

    /**
     * Set by endOrder and cleared by connectAfterScan and unlock; destroy uses it to delay
     * teardown.
     */
    private boolean isEndOrder = false;

    private BLEModule(Context context) {
        ContextProvider.setContext(context);
        this.mContext = context;
        this.mController = new BLEController(this.mContext);
        this.mScanBLELock = new ScanBLELock(this.mContext);
        mHandler = new Handler();
    }

    /**
     * Once an instance exists, the context passed on later calls is ignored. Only the application
     * context is kept, so the module does not hold the caller's Activity.
     */
    public static BLEModule getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BLEModule.class) {
                if (sInstance == null) {
                    sInstance = new BLEModule(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * open lock
     *
     * @param mac lock mac address
     */
    public void openLock(int lockType, String serverKey, String mac, String cryptKey, String orderId, UnlockListener listener) {
        // The BLE version is derived from the lock type, and the order then goes through unlock.
        // An empty mac therefore ends as a parameter-error broadcast instead of reaching the
        // controller.
        BLEOrder order = new BLEOrder();
        order.setLockType(lockType);
        order.setServerKey(serverKey);
        String version = LockType.getBLEVersion(lockType);
        order.setBleVersion(version);
        order.setTargetDeviceVal(mac);
        order.setCryptKey(cryptKey);
        order.setOrderid(orderId);
        unlock(order, listener);
    }

    /**
     * after scan,connect with target lock
     */
    public void connectAfterScan(int lockType, String serverKey, String targetDeviceVal, String orderId) {
        // Same construction as openLock but without a crypt key, followed by the scan-and-connect
        // path with reconnectWithoutScan false.
        BLEOrder order = new BLEOrder();
        order.setLockType(lockType);
        order.setServerKey(serverKey);
        order.setBleVersion(LockType.getBLEVersion(lockType));
        order.setTargetDeviceVal(targetDeviceVal);
        order.setOrderid(orderId);
        connectAfterScan(order);
    }

    /**
     * register lock status listener
     */
    public void registerLockStatusListener(IBleController.LockStatusListener lockStatusListener) {
        if (mController != null) {
            mController.registerLockStatusListener(lockStatusListener);
        }
    }

    /**
     * unregister ble lock status listener
     */
    public void unRegisterLockStatusListener(IBleController.LockStatusListener lockStatusListener) {
        if (mController != null) {
            mController.unRegisterLockStatusListener(lockStatusListener);
        }
    }

    /**
     * connect
     */
    public void connect(BLEOrder order) {
        // checkBleSupport returns true on failure, so a true result stops here after the reason
        // has been broadcast. Neither connect overload changes isEndOrder.
        if (mController != null) {
            if (checkBleSupport(order)) return;
            mController.connect(order);
        }
    }

    public void connect(BLEOrder order, ConnectListener listener) {
        if (mController != null) {
            if (checkBleSupport(order)) return;
            mController.connect(order, listener);
        }
    }

    public void connectAfterScan(BLEOrder order) {
        this.connectAfterScan(order, false);
    }

    /**
     * isEndOrder is cleared before the checks, so a pending delayed destroy is cancelled even if
     * the order is then rejected.
     */
    public void connectAfterScan(BLEOrder order, boolean reconnectWithoutScan) {
        if (mController != null) {
            isEndOrder = false;
            if (checkBleSupport(order)) return;
            this.mController.connectAfterScan(order, reconnectWithoutScan);
        }
    }

    /**
     * scan for locks
     */
    public void scanBLELock(int lockType, long scanTime, long scanInterval, long timeout, ScanListener listener) {
        // Defaults isInScene to true.
        scanBLELock(lockType, scanTime, scanInterval, timeout, true, listener);
    }

    public void scanOneTimesBLELock(int lockType, long scanTime, boolean isInScene, ScanListener listener) {
        scanBLELock(lockType, scanTime, -1L, 0L, isInScene, listener);
    }

    public void scanBLELock(int lockType, long scanTime, long scanInterval, long timeout, boolean isInScene, ScanListener listener) {
        // Below API 18, or without a scanner, nothing happens and the listener is not called here.
        if (mScanBLELock != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mScanBLELock.startScan(lockType, scanTime, scanInterval, timeout, isInScene, listener);
        }
    }

    /**
     * check the devices exist
     */
    public void existDevices(ArrayList<String> macs, long timeout, ExistDevicesListener existDevicesListener) {
        // Input is checked before scanning, and failures go to onScanFailed. Example: a list with
        // one mac and one null stops at the null with "macs has null item"; an empty or null list
        // gives "macs is null or size is 0".
        if ((macs == null) || (macs.size() <= 0)) {
            if (existDevicesListener != null) {
                existDevicesListener.onScanFailed("macs is null or size is 0");
            }
            return;
        } else {
            for (String mac : macs) {
                if (mac == null) {
                    if (existDevicesListener != null) {
                        existDevicesListener.onScanFailed("macs has null item");
                    }
                    return;
                }
            }
        }

        if (mScanBLELock != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mScanBLELock.existDevices(macs, timeout, existDevicesListener);
        }
    }

    /**
     * write token
     */
    public void writeToken(String token, boolean force, WriteTokenListener listener) {
        if (mController != null) {
            mController.writeToken(token, force, listener);
        }

    }

    /**
     * auth
     */
    public void auth(AuthListener listener) {
        if (mController != null) {
            mController.auth(listener);
        }
    }

    ////////////////////////////
    //open lock
    ////////////////////////////
    public void sendOpenLock() {
        if (mController != null) {
            mController.sendOpenLock();
        }
    }

    public void sendOpenLock4_1() {
        if (mController != null) {
            mController.sendOpenLock4_1();
        }
    }

    /**
     * for unlock; does nothing when the phone, the lock or the order is not supported
     */
    public void unlock(BLEOrder bleOrder, UnlockListener listener) {
        if (mController != null) {
            isEndOrder = false;
            if (checkBleSupport(bleOrder)) return;
            mController.unlock(bleOrder, listener);
        }
    }

    public void registerUnlockListener(UnlockListener unlockListener) {
        if (mController != null) {
            mController.registerUnlockListener(unlockListener);
        }
    }

    public void light() {
        mController.light();
    }

    public void ring() {
        mController.ring();
    }

    ////////////////////////////
    //close lock
    ////////////////////////////

    /**
     * close lock
     */
    public void closeLock(BLEOrder bleOrder, CloseLockListener listener) {
        if (mController != null) {
            mController.closeLock(bleOrder, listener);
        }
    }

    /**
     * open light
     */
    public void openLight(BLEOrder bleOrder, CommonListener listener) {
        // A null order is ignored. Otherwise the fixed command and data strings overwrite whatever
        // the order held before it goes to common.
        if (bleOrder != null) {
            bleOrder.setCommand("8007");
            bleOrder.setCommandData("000000");
            common(bleOrder, listener);
        }
    }

    /**
     * common handler
     */
    public void common(BLEOrder order, CommonListener listener) {
        if (mController != null) {
            mController.commonHandler(order, listener);
        }
    }

    /**
     * Returns true when the operation must stop, after broadcasting one status string. Checks run
     * in order: phone BLE support, then a non-empty target device, then lock version support. Only
     * the first failure is broadcast, and only the first two failures are also logged.
     */
    private boolean checkBleSupport(BLEOrder order) {
        if (!BleSystemUtils.isSupportBLE(mContext)) {
            BLELogger.e("bleModule_openLock phone not support ble");
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_not_support_device");
            return true;
        }
        if ((order == null) || TextUtils.isEmpty(order.getTargetDeviceVal())) {
            BLELogger.e("bleModule_openLock params is error");
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_params_error");
            return true;
        }
        if (!BLEVersion.isLockSupport(order.getBleVersion())) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_not_support_lock");
            return true;
        }
        return false;
    }

    /**
     * Each handle method passes a code string to the matching controller handler and does nothing
     * after teardown.
     */
    public void handleCommonCode(String code) {
        if (mController != null) {
            mController.handleCommonCode(code);
        }
    }

    public void handleUnlockCode(String code) {
        if (mController != null) {
            mController.handleUnlockCode(code);
        }
    }

    public void handleEndOrderCode(String code) {
        if (mController != null) {
            mController.handleEndOrderCode(code);
        }
    }

    public void handleCloseLockCode(String code) {
        if (mController != null) {
            mController.handleCloseCode(code);
        }
    }

    public void handleAuthCode(String code) {
        if (mController != null) {
            mController.handleAuthCode(code);
        }
    }

    public void endOrder(EndOrderListener listener) {
        // Set before the controller call, so a destroy that follows is delayed by one second.
        isEndOrder = true;
        if (mController != null) {
            mController.endOrder(listener);
        }
    }

    public void requestSN(SnListener snListener) {
        if (mController != null) {
            mController.requestSN(snListener);
        }
    }

    public void addObserver(Observer observer) {
        if (mController != null && observer != null) {
            mController.addObserver(observer);
        }
    }

    /**
     * delete observer
     */
    public void deleteObserver(Observer observer) {
        if (mController != null && observer != null) {
            mController.deleteObserver(observer);
        }
    }

    public void resetLockPwd(String pwd, PasswordListener listener) {
        if (mController != null) {
            mController.resetLockPwd(pwd, listener);
        }
    }

    /**
     * When an order is ending, teardown is postponed 1000 ms and then runs only if isEndOrder is
     * still true. Example: endOrder, then destroy, then unlock within that second clears the flag,
     * so the delayed run does nothing and the module stays alive.
     */
    public void destroy() {
        BLELogger.d("BLEModule destroy...");
        if (isEndOrder) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isEndOrder) {
                        isEndOrder = false;
                        destroyBle();
                    }
                }
            }, 1000);
        } else {
            destroyBle();
        }
    }

    /**
     * Clearing sInstance makes the next getInstance build a new module with a new controller;
     * ContextProvider is cleared last.
     */
    private void destroyBle() {
        if (mController != null) {
            mController.destroy();
        }
        this.mController = null;
        this.mContext = null;
        sInstance = null;
        ContextProvider.destroy();
    }

    public void testDisconnect() {
        if (mController != null) {
            mController.testDisconnect();
        }
    }
}
