/*
 * Runs one Bluetooth lock session: the public calls build or reuse one order handler and start a
 * scan, connection or command on it. Progress then comes back as status broadcasts through
 * LocalBroadcastManager, and the inner receiver turns each status string into three things: the
 * next step of the chain, a callback on whichever listener fields are set, and an event on the
 * shared BleObserverModel. Flows started through scan with an unlock, close or common-code target
 * arm a 35-second timeout, which reports back through the same receiver as a status broadcast. The
 * constructor creates a plain Handler, so it must run on a thread with a Looper. After destroy()
 * the instance no longer receives status broadcasts.
 */
package so.ofo.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedList;
import java.util.Observer;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.observers.BleObserverModel;
import so.ofo.bluetooth.operation.orderhand.AuthListener;
import so.ofo.bluetooth.operation.orderhand.BLELockHandlerFactory;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.CloseLockListener;
import so.ofo.bluetooth.operation.orderhand.CommonListener;
import so.ofo.bluetooth.operation.orderhand.ConnectListener;
import so.ofo.bluetooth.operation.orderhand.EndOrderListener;
import so.ofo.bluetooth.operation.orderhand.IBleController;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.operation.orderhand.PasswordListener;
import so.ofo.bluetooth.operation.orderhand.ReadRssiListener;
import so.ofo.bluetooth.operation.orderhand.SnListener;
import so.ofo.bluetooth.operation.orderhand.UnlockListener;
import so.ofo.bluetooth.operation.orderhand.WriteTokenListener;
import so.ofo.bluetooth.operation.orderhand.safelock.SafelockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.twx.TwxOrderHandler;
import so.ofo.bluetooth.utils.BroadCastUtil;

/**
 * 蓝牙业务管理层
 */
@RequiresApi(api = 18)
public class BLEController implements IBleController {
    /**
     * Lock states passed to lock-status listeners: 0 means open and 1 means closed, the same
     * values registerLockStatusListener derives from isUnlocked.
     */
    private static int LOCK_OPEN = 0;
    private static int LOCK_CLOSE = 1;

    private final String TAG = "BLEController";

    private final Context mContext;

    /**
     * Holds every registered lock-status listener, but it is only used to reject duplicates.
     * Callbacks go only to mLockStatusListener, which is the most recently registered one.
     */
    private LinkedList<LockStatusListener> mLockStatusListeners;
    private BleStatusReceiver mReceiver;
    private boolean isForceConnect;


    /**
     * Each listener is stored by the call that starts its operation and is never cleared here,
     * destroy() included. The receiver therefore keeps reporting later statuses to it, and
     * handleFail reports to every unlock, close and common listener that is set.
     */
    private UnlockListener mUnlockListener;
    private CloseLockListener mCloseLockListener;
    private AuthListener mAuthListener;
    private WriteTokenListener mWriteTokenListener;
    private PasswordListener mPasswordListener;
    private ReadRssiListener mReadRssiListener;
    private EndOrderListener mEndOrderListener;
    private SnListener mSnListener;
    private CommonListener mCommonListener;

    private LockStatusListener mLockStatusListener;
    private ConnectListener mConnectListener;

    /**
     * Bound to the constructing thread's Looper. It becomes null in destroy(), after which
     * timeouts are neither posted nor removed.
     */
    private Handler mHandler;
    private Runnable mTimeOutRunnable;
    /**
     * Created once, lazily, in createOrderHandler. Later orders only replace its BLEOrder, so the
     * first order's Bluetooth version fixes the handler type until destroy() clears it.
     */
    private BaseOrderHandler mOrderHandler;

    private BleObserverModel mObserverModel;

    /**
     * Set true on unlock success and on either close failure, set false on either close success
     * and on destroy(). handleFail reads it to suppress unlock failures once the lock has opened.
     */
    private boolean isUnlocked = false;

    /**
     * The receiver is registered before anything else and is not registered again anywhere here.
     */
    public BLEController(Context context) {
        mContext = context;
        registerLockStatusReceiver();
        mHandler = new Handler();
        mObserverModel = BleObserverModel.getInstance();
    }

    /**
     * 直接连接
     */
    public void connect(BLEOrder order) {
        // Connects directly, with no scan and no timeout, and leaves the order's target unchanged.
        // This overload keeps any earlier mConnectListener.
        BaseOrderHandler orderHandler = createOrderHandler(order);
        if (orderHandler != null) {
            orderHandler.connectDevice();
        }
    }

    public void connect(BLEOrder order, ConnectListener connectListener) {
        mConnectListener = connectListener;
        BaseOrderHandler orderHandler = createOrderHandler(order);
        if (orderHandler != null) {
            orderHandler.connectDevice();
        }
    }

    /**
     * CONNECT_LOCK is not one of the targets that arm the timeout. A scan starts only when forced
     * or when the device is not already connected.
     */
    public void connectAfterScan(BLEOrder order, boolean isForceConnect) {
        order.setTargetOrder(OrderType.CONNECT_LOCK);
        scan(createOrderHandler(order), isForceConnect);
    }

    public void writeToken(String serverKey, boolean isDefaultFail, WriteTokenListener writeTokenListener) {
        mWriteTokenListener = writeTokenListener;
        // Only a TwxOrderHandler is sent anything. With any other handler, or with none, the
        // listener is stored and nothing is sent. The server key is stored in the current order
        // before authToken runs.
        if (mOrderHandler instanceof TwxOrderHandler && mOrderHandler != null) {
            TwxOrderHandler handler = (TwxOrderHandler) mOrderHandler;
            BLEOrder order = handler.getBLEOrder();
            order.setServerKey(serverKey);
            if (isDefaultFail) {
                handler.authToken(isDefaultFail, true);
            } else {
                handler.authToken(isDefaultFail);
            }
        }
    }

    public void auth(AuthListener authListener) {
        mAuthListener = authListener;
        // Only a SafelockOrderHandler is authenticated. The outcome comes back as ble_auth_success
        // or ble_AUTH_fail, or as a challenge whose cmdData starts with 8001.
        if (mOrderHandler instanceof SafelockOrderHandler && mOrderHandler != null) {
            SafelockOrderHandler handler = (SafelockOrderHandler) mOrderHandler;
            mOrderHandler.auth();
        }
    }

    /**
     * 手动发送开锁指令并检查开锁状态
     */
    public void sendOpenLock() {
        // Sends the open command and then checks the lock status straight away. No scan or timeout
        // is involved, so this needs an existing TwxOrderHandler session.
        if (mOrderHandler != null && mOrderHandler instanceof TwxOrderHandler) {
            TwxOrderHandler mTwxHandler = (TwxOrderHandler) mOrderHandler;
            mTwxHandler.sendOpenLock();
            mTwxHandler.checkOpenLockStatus();
        }
    }

    public void sendOpenLock4_1() {
        if (mOrderHandler != null && mOrderHandler instanceof SafelockOrderHandler) {
            SafelockOrderHandler mSafelock = (SafelockOrderHandler) mOrderHandler;
            // The target is set to OPEN_LOCK before unlock() so that notifyResult and later
            // statuses treat the exchange as an unlock.
            mSafelock.getBLEOrder().setTargetOrder(OrderType.OPEN_LOCK);
            mSafelock.unlock();
        }
    }

    public void unlock(BLEOrder order, UnlockListener unlockListener) {
        // The listener is stored before scanning so the scan and connect statuses reach it. The
        // OPEN_LOCK target makes scan always start a scan, even when a device is already
        // connected, and arm the timeout.
        mUnlockListener = unlockListener;
        order.setTargetOrder(OrderType.OPEN_LOCK);
        scan(createOrderHandler(order), false);
    }

    public void registerUnlockListener(UnlockListener unlockListener) {
        mUnlockListener = unlockListener;
    }

    /**
     * 创建蓝牙服务/观察者类
     *
     * @param order 订单对象
     * @return 服务类
     */
    private BaseOrderHandler createOrderHandler(BLEOrder order) {
        // A null result from the factory broadcasts ble_service_open_fail, which the receiver
        // sends to handleFail; without a return value, the status string itself becomes the error
        // message. A null handler stays null, so the factory is asked again on the next call.
        if (mOrderHandler == null) {
            BLELockHandlerFactory factory = new BLELockHandlerFactory();
            mOrderHandler = factory.createOrderHandler(order.getBleVersion());
            if (mOrderHandler != null) {
                mOrderHandler.setBLEOrder(order);
            } else {
                BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_service_open_fail");
            }
        }
        // This runs on the creation path too, and on later calls it swaps the existing handler's
        // order for the new one.
        if (mOrderHandler != null) {
            mOrderHandler.setBLEOrder(order);
        }
        return mOrderHandler;
    }

    /**
     * 通过订单对象获取扫描对象，启动扫描
     */
    private void scan(BaseOrderHandler orderHandler, boolean isForceConnect) {
        // Returns quietly when there is no handler, since createOrderHandler has already broadcast
        // the failure.
        if (orderHandler == null) {
            return;
        }
        if (isForceConnect) {
            orderHandler.setBLEOrder(orderHandler.getBLEOrder());// 强制扫描连接
        }
        // Example: an OPEN_LOCK target always scans. A CONNECT_LOCK target with a connected device
        // and no force neither scans nor arms the timeout. mOrderHandler is the same object as
        // orderHandler, because createOrderHandler returns the field.
        boolean isOpenLock = OrderType.OPEN_LOCK.equals(orderHandler.getBLEOrder().getTargetOrder());
        if (isForceConnect || isOpenLock || !mOrderHandler.getOperateBLE().isDeviceConnect()) {
            mOrderHandler.startScan();
        }
        // Only OPEN_LOCK, CLOSE_LOCK and COMMON_CODE targets arm the timeout. It is cancelled by
        // ble_order_deal_over, by handleFail or by destroy().
        if (isOpenLock
                || OrderType.CLOSE_LOCK.equals(orderHandler.getBLEOrder().getTargetOrder())
                || OrderType.COMMON_CODE.equals(orderHandler.getBLEOrder().getTargetOrder())) {
            startTimeOutCount();
        }
    }

    /**
     * These forward codes to the current handler and do nothing when there is none, whether before
     * the first order or after destroy().
     */
    public void handleUnlockCode(String code) {
        if (mOrderHandler != null) {
            mOrderHandler.handleUnlockCode(code);
        }
    }

    public void handleCommonCode(String code) {
        if (mOrderHandler != null) {
            mOrderHandler.handleCommonCode(code);
        }
    }

    public void handleEndOrderCode(String code) {
        if (mOrderHandler != null) {
            mOrderHandler.handleEndOrderCode(code);
        }
    }

    public void handleCloseCode(String code) {
        if (mOrderHandler != null) {
            mOrderHandler.handleCloseLockCode(code);
        }
    }

    public void handleAuthCode(String code) {
        if (mOrderHandler != null) {
            mOrderHandler.handleAuthCode(code);
        }
    }

    /*
    读取信号值
     */
    public void readRssi(ReadRssiListener readRssiListener) {
        // The result arrives as a ble_rssi_change broadcast carrying the value in bleReturnValue.
        mReadRssiListener = readRssiListener;
        if (mOrderHandler != null) {
            mOrderHandler.readRemoteRssi();
        }
    }

    public void endOrder(EndOrderListener endOrderListener) {
        // Results arrive as ble_end_order_challenge (forwarded only for cmdData starting with
        // 8003), then ble_end_order_success or ble_end_order_failed.
        mEndOrderListener = endOrderListener;
        if (mOrderHandler != null) {
            mOrderHandler.endOrder();
        }
    }

    public void requestSN(SnListener snListener) {
        // The SN arrives in bleReturnValue with ble_request_sn_success. ble_request_sn_fail leads
        // to a callback with no value.
        mSnListener = snListener;
        if (mOrderHandler != null) {
            mOrderHandler.requestSN();
        }
    }

    public void ring() {
        if (mOrderHandler != null) {
            mOrderHandler.ring();
        }
    }

    public void light() {
        if (mOrderHandler != null) {
            mOrderHandler.light();
        }
    }

    public void closeLock(BLEOrder order, CloseLockListener cloeLockListener) {
        // Sent straight to the handler, with no scan and no timeout. ble_app_close_lock_success
        // destroys this controller after the callbacks run; ble_app_close_lock_fail leaves it
        // running.
        order.setTargetOrder(OrderType.CLOSE_LOCK);
        mCloseLockListener = cloeLockListener;
        BaseOrderHandler orderHandler = createOrderHandler(order);
        if (orderHandler != null) {
            orderHandler.closeLock();
        }
    }

    /**
     * 通用蓝牙模块
     */
    public void commonHandler(BLEOrder order, CommonListener commonListener) {
        // Both ble_common_success and ble_common_fail destroy this controller. After either one, a
        // new BLEController is needed before status broadcasts are received again.
        order.setTargetOrder(OrderType.COMMON_CODE);
        mCommonListener = commonListener;
        BaseOrderHandler orderHandler = createOrderHandler(order);
        if (orderHandler != null) {
            orderHandler.commonHandler();
        }
    }

    public void resetLockPwd(String key, PasswordListener listener) {
        // Reuses the current session's order and changes only its target. Results arrive as
        // BLE_STATUS_HAND_OK or BLE_STATUS_HAND_FAIL.
        mPasswordListener = listener;
        if (mOrderHandler != null) {
            BLEOrder order = mOrderHandler.getBLEOrder();
            order.setTargetOrder(OrderType.WRITE_LOCK_PWD);
            mOrderHandler.resetLockPwd(key);
        }
    }

    /**
     * 开启解锁或锁车超时计时
     */
    private void startTimeOutCount() {
        stopTimeOutCount();
        // A fresh runnable is built on every call, so stopTimeOutCount only cancels the one stored
        // most recently.
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                operateBLETimeOut();
            }
        };
        if (mHandler != null) {
            // Each call cancels the previous timeout before replacing mTimeOutRunnable, so only
            // one timeout is pending at a time. With mHandler null after destroy(), nothing is
            // posted.
            mHandler.postDelayed(mTimeOutRunnable, 35 * 1000);
        }
    }

    /**
     * 取消解锁、锁车超时计时
     */
    private void stopTimeOutCount() {
        BLELogger.d("BLEController_cancelTimeOut..");
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeOutRunnable);
        }
    }

    /**
     * 蓝牙执行解锁、锁车超时
     * 超时后执行:(1)停止扫描 (2)广播超时状态
     */
    private void operateBLETimeOut() {
        // The scan is stopped and the order is marked disabled before the timeout is broadcast.
        // The receiver maps that status to handleFail with UNLOCK_TIME_OUT, so a timeout is
        // reported to the same listeners as any other failure.
        if (mOrderHandler != null) {
            mOrderHandler.stopScan();
            mOrderHandler.setIsOrderEnable(false);
        }
        BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_open_lock_time_out");
        BLELogger.e("BLEController_openLock operateBLETimeOut");
    }

    // 注册广播接收
    private void registerLockStatusReceiver() {
        BLELogger.d("BLEController registerLockStatusReceiver");
        mReceiver = new BleStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action that onReceive compares against. Broadcasts with any other action
        // are ignored.
        intentFilter.addAction("com.zenvevel.bluetooth.status");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterLockStatusReceiver() {
        // Exceptions from unregistering are only logged. mReceiver is nulled either way, so a
        // second call does nothing.
        if (mReceiver != null && mContext != null) {
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                BLELogger.d("BleController unRegisterLockStatusReceiver");
            }
        }
        mReceiver = null;
    }

    /**
     * A non-static inner class, so it reads and writes the controller's fields directly.
     * LocalBroadcastManager delivers to it on the main thread.
     */
    public class BleStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenvevel.bluetooth.status".equals(action)) {
                String status = intent.getStringExtra("bleStatus");
                String returnValue = intent.getStringExtra("bleReturnValue");
                String cmdData = intent.getStringExtra("ble_command_data");
                BLELogger.d("controller_on Receiver:" + status);
                // Unlock progress climbs through these statuses: scanning 30, scan end 60,
                // connected 70, service found 80, token sent 95, open sent 99. The integer passed
                // to notifyResult is the event type given to the observers.
                switch (status) {
                    case "ble_unlock_open_success":
                        notifyResult(7, null);
                        // Set after the observers are notified but before the callbacks run. From
                        // then on, handleFail no longer reports unlock failures.
                        isUnlocked = true;
                        if (mLockStatusListener != null) {
                            BLELogger.i("unlock success status = %s", LOCK_OPEN);
                            mLockStatusListener.onLockStatusChange(LOCK_OPEN);
                        }
                        if (mUnlockListener != null) {
                            mUnlockListener.onUnlockSuccess();
                        }
                        break;
                    case "ble_close_lock_success":
                        notifyResult(11, returnValue);
                        isUnlocked = false;
                        if (mLockStatusListener != null) {
                            BLELogger.i("close lock success status = %s", LOCK_CLOSE);
                            mLockStatusListener.onLockStatusChange(LOCK_CLOSE);
                        }
                        if (mUnlockListener != null) {
                            mUnlockListener.onCloselockSuccess();
                        }
                        break;
                    case "ble_open_lock_time_out":
                        handleFail(ResultBean.ErrorReason.UNLOCK_TIME_OUT);
                        break;
                    case "ble_not_support_lock":
                        BLELogger.i("unlock fail status = %s", status);
                        handleFail(ResultBean.ErrorReason.UNLOCK_VERSION_NOT_SUPPORT);
                        break;
                    case "ble_connect_fail":
                        handleFail(ResultBean.ErrorReason.BLE_CONNECT_FAIL);
                        break;
                    case "ble_not_support_device":
                        handleFail(ResultBean.ErrorReason.UNLOCK_NO_BLE_SERVICE);
                        break;
                    // These three use bleReturnValue as the error message, or the status string
                    // itself when that extra is missing.
                    case "ble_service_open_fail":
                    case "ble_find_service_fail":
                    case "ble_unlock_open_fail":
                        BLELogger.i("unlock fail status = %s", returnValue);
                        handleFail(returnValue==null?status:returnValue);
                        break;
                    case "ble_scan_ing":
                        notifyResult(1, status);
                        if (mUnlockListener != null) {
                            mUnlockListener.onUnlockProcess(30);
                        }
                        break;
                    case "ble_scan_end_success":
                        notifyResult(2, status);
                        if (mUnlockListener != null) {
                            mUnlockListener.onUnlockProcess(60);
                        }
                        // Scan end triggers connectDevice, connect success triggers
                        // discoveryService, and service found triggers start. Each step of the
                        // chain waits for the previous broadcast.
                        if (mOrderHandler != null) {
                            mOrderHandler.connectDevice();
                        }
                        BLELogger.i("scan success status = %s", status);
                        break;
                    case "ble_connect_success":
                        notifyResult(3, status);
                        if (mUnlockListener != null) {
                            mUnlockListener.onUnlockProcess(70);
                        }
                        if (mOrderHandler != null) {
                            mOrderHandler.discoveryService();
                        }
                        BLELogger.i("connect success status = %s", status);
                        break;
                    case "ble_connect_status_change":
                        if (mConnectListener != null) {
                            // The connection state comes as decimal text in bleReturnValue and is
                            // parsed to an int.
                            mConnectListener.connectStatus(Integer.valueOf(returnValue));
                        }
                        break;
                    case "ble_find_service_success":
                        notifyResult(4, status);
                        if (mUnlockListener != null) {
                            mUnlockListener.onUnlockProcess(80);
                        }
                        if (mOrderHandler != null) {
                            mOrderHandler.start();
                        }
                        if (mConnectListener != null) {
                            mConnectListener.findServiceSuccess();
                        }
                        BLELogger.i("find service success status = %s", status);
                        break;
                    case "ble_had_send_token":
                        notifyResult(5, null);
                        if (mUnlockListener != null) {
                            mUnlockListener.onBleSendTokenSuccess();
                            mUnlockListener.onUnlockProcess(95);
                        }
                        BLELogger.i("had send token status = %s", status);
                        break;
                    // A single status that serves both the unlock flow and writeToken's success
                    // callback.
                    case "ble_had_connected_device":
                        notifyResult(8, null);
                        if (mUnlockListener!= null) {
                            mUnlockListener.onBleConnected();
                        }
                        if(mWriteTokenListener!= null) {
                            mWriteTokenListener.writeTokenSuccess();
                        }
                        BLELogger.i("had send token to connect status = %s", status);
                        break;
                    // 发送开门指令成功广播接收
                    case "ble_had_send_open":
                        notifyResult(6, null);
                        if (mUnlockListener != null) {
                            mUnlockListener.onUnlockProcess(99);
                        }
                        BLELogger.i("had send open status = %s", status);
                        break;
                    // After a reconnect, only notifications are reopened; start() is not run
                    // again.
                    case "ble_reconnect_find_service_success":
                        if (mOrderHandler != null) {
                            mOrderHandler.openNotify();
                        }
                        break;
                    // Cancels the timeout only, without calling any listener.
                    case "ble_order_deal_over":
                        stopTimeOutCount();// 取消计时
                        break;
                    case "ble_close_lock_fail":
                        BLELogger.i("close lock failed = %s", returnValue);
                        notifyResult(12, null);
                        // The lock is treated as still open, so later failures are still withheld
                        // from onUnlockFailed.
                        isUnlocked = true;
                        if (mUnlockListener != null) {
                            mUnlockListener.onCloselockFailed();
                        }
                        break;
                    case "ble_app_close_lock_success":
                        isUnlocked = false;
                        if (mLockStatusListener != null) {
                            BLELogger.i("close lock success = %s", returnValue);
                            mLockStatusListener.onLockStatusChange(LOCK_CLOSE);
                        }
                        if (mCloseLockListener != null) {
                            BLELogger.i("close by app success = %s", returnValue);
                            mCloseLockListener.onCloselockSuccess();
                        }
                        // Destroys the controller after the callbacks: the receiver is
                        // unregistered and the handler is dropped, so later broadcasts go unheard.
                        destroy();
                        break;
                    case "ble_common_success":
                        if (mCommonListener != null) {
                            BLELogger.i("common by app success = %s", returnValue);
                            mCommonListener.onSuccess(returnValue);
                        }
                        destroy();
                        break;
                    case "ble_common_fail":
                        if (mCommonListener != null) {
                            // The log text says success although this branch reports a failure;
                            // the callback is onFailed with bleReturnValue.
                            BLELogger.i("common by app success = %s", returnValue);
                            mCommonListener.onFailed(returnValue);
                        }
                        destroy();
                        break;
                    case "ble_app_close_lock_fail":
                        isUnlocked = true;
                        BLELogger.i("close success failed = %s", returnValue);
                        if (mCloseLockListener != null) {
                            mCloseLockListener.onCloselockFailed();
                        }
                        break;
                    case "ble_AUTH_fail":
                        BLELogger.i("auth failed = %s", returnValue);
                        notifyResult(23, null);
                        if (mAuthListener != null) {
                            mAuthListener.onAuthFailed();
                        }
                        break;
                    case "ble_auth_success":
                        if (mAuthListener != null) {
                            BLELogger.i("auth by app success = %s", returnValue);
                            mAuthListener.onAuthSuccess();
                        }
                        break;
                    case "ble_request_sn_success":
                        BLELogger.i("get sn success = %s", returnValue);
                        notifyResult(20, returnValue);
                        if (mSnListener != null) {
                            mSnListener.onRequestSnSuccess(returnValue);
                        }
                        break;
                    case "ble_request_sn_fail":
                        BLELogger.i("get sn failed = %s", returnValue);
                        notifyResult(21, returnValue);
                        if (mSnListener != null) {
                            mSnListener.onRequestSnFailed();
                        }
                        break;
                    case "BLE_STATUS_HAND_FAIL":
                        BLELogger.i("change password failed = %s", returnValue);
                        notifyResult(16, null);
                        if (mPasswordListener != null) {
                            mPasswordListener.onPasswordChangeFailed();
                        }
                        break;
                    case "BLE_STATUS_HAND_OK":
                        BLELogger.i("change password success = %s", returnValue);
                        notifyResult(15, null);
                        if (mPasswordListener != null) {
                            mPasswordListener.onPasswordChangeSuccess();
                        }
                        break;
                    case "ble_end_order_challenge":
                        BLELogger.i("end order challenge code = %s | cmdData = %s", returnValue, cmdData);
                        if (mEndOrderListener != null && cmdData != null) {
                            if (cmdData.startsWith("8003")) {
                                mEndOrderListener.onChallengeSucess(returnValue, cmdData);
                            }
                        }
                        break;
                    case "ble_end_order_success":
                        BLELogger.i("end order success = %s", returnValue);
                        if (mEndOrderListener != null) {
                            mEndOrderListener.endOrderSuccess();
                        }
                        break;
                    case "ble_end_order_failed":
                        BLELogger.i("end order fail = %s", returnValue);
                        if (mEndOrderListener != null) {
                            mEndOrderListener.endOrderFailed();
                        }
                        break;
                    case "ble_params_error":
                        handleFail(ResultBean.ErrorReason.UNLOCK_PARAMS_ERROR);
                        break;
                    // Several operations share this one challenge status, and cmdData's prefix
                    // picks which listener gets it: 8002 goes to unlock, 8006 to close, 8001 to
                    // auth, and the current order's command to the common listener. Example:
                    // cmdData starting with 8006, with both the unlock and close listeners set,
                    // reaches only the close listener.
                    case "BLE_GET_CHALLENGE_CODE_SUCCESS":
                        BLELogger.i("unlock challenge code = %s | cmdData = %s", returnValue, cmdData);
                        notifyResult(30, returnValue);
                        if (mUnlockListener != null && cmdData != null
                                && cmdData.startsWith("8002")) {
                            mUnlockListener.onChallengeSucess(returnValue, cmdData);
                        }
                        if (mCloseLockListener != null && cmdData != null
                                && cmdData.startsWith("8006")) {
                            mCloseLockListener.onChallengeSucess(returnValue, cmdData);
                        }
                        if (mAuthListener != null && cmdData != null
                                && cmdData.startsWith("8001")) {
                            mAuthListener.onChallengeSuccess(returnValue, cmdData);
                        }
                        if (mCommonListener != null && cmdData != null && cmdData.startsWith(mOrderHandler.getBLEOrder().getCommand())) {
                            mCommonListener.onChallengeSuccess(returnValue, cmdData);
                        }
                        break;
                    case "ble_response_close_package":
                        BLELogger.i("close lock package response = %s", returnValue);
                        if (mUnlockListener != null) {
                            mUnlockListener.onCloseLockPackage(returnValue);
                        }
                        break;
                    case "ble_rssi_change":
                        if (mReadRssiListener != null) {
                            mReadRssiListener.onRssiSuccess(returnValue);
                        }
                        BLELogger.i("rssi response = %s", returnValue);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Cancels the timeout first so a late timeout cannot report a second failure. Example: after
     * ble_unlock_open_success, a ble_connect_fail still reaches any close and common listeners but
     * skips onUnlockFailed, since isUnlocked is true.
     */
    private void handleFail(String errorMsg) {
        stopTimeOutCount();
        if (!isUnlocked && mUnlockListener != null) {
            notifyResult(10, errorMsg);
            mUnlockListener.onUnlockFailed(errorMsg);
        }
        if (mCloseLockListener != null) {
            notifyResult(12, errorMsg);
            mCloseLockListener.onCloselockFailed();
        }
        if (mCommonListener != null) {
            mCommonListener.onFailed(errorMsg);
        }
    }

    @Override
    public void registerLockStatusListener(LockStatusListener lockStatusListener) {
        // A new listener is told the current state at once: 0 when unlocked, 1 otherwise.
        // Registering the same listener again is ignored and triggers no callback.
        if (mLockStatusListeners == null) {
            mLockStatusListeners = new LinkedList<>();
        }
        if (!mLockStatusListeners.contains(lockStatusListener)) {
            mLockStatusListener = lockStatusListener;
            mLockStatusListener.onLockStatusChange(isUnlocked ? 0 : 1);
            mLockStatusListeners.add(mLockStatusListener);
        }
    }

    @Override
    public void unRegisterLockStatusListener(LockStatusListener lockStatusListener) {
        if (mLockStatusListeners != null) {
            mLockStatusListeners.remove(lockStatusListener);
            // Clears the active listener only when it is the one passed in.
            if (mLockStatusListener == lockStatusListener) {
                mLockStatusListener = null;
            }
        }
    }

    /**
     * 发送通知给观察者
     */
    private void notifyResult(int type, String returnVaule) {
        // The target is null when there is no handler or no order, for example after destroy(),
        // and the observers get null in that case.
        OrderType targetOrder = mOrderHandler != null && mOrderHandler.getBLEOrder() != null ? mOrderHandler.getBLEOrder().getTargetOrder() : null;
        BleObserverModel.getInstance().notityResult(type, returnVaule, targetOrder);
    }

    private void notifyDataChange(int type, String... values) {
        // Forwards the varargs values unchanged to the shared observer model.
        BleObserverModel.getInstance().notifyDataChange(type, values);
    }

    public void addObserver(Observer observer) {
        // Adds to and removes from the model instance taken in the constructor, the same singleton
        // that notifyResult looks up each time.
        mObserverModel.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        mObserverModel.deleteObserver(observer);
    }

    public void destroy() {
        // Order: the timeout is stopped while mHandler still exists, then all of its callbacks are
        // cleared and it is nulled. Next the receiver is unregistered, and the handler and
        // observer model are destroyed. Clearing mOrderHandler makes the next createOrderHandler
        // build a fresh handler, but the receiver is not registered again. Listener fields are not
        // cleared.
        stopTimeOutCount();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        unRegisterLockStatusReceiver();
        if (mOrderHandler != null) {
            mOrderHandler.destroy();
        }
        if (mObserverModel != null) {
            mObserverModel.destroy();
        }
        mOrderHandler = null;
        isUnlocked = false;
    }

    public void testDisconnect() {
        // Passes the disconnect through to the current handler and does nothing when there is
        // none.
        if (mOrderHandler != null) {
            mOrderHandler.testDisconnect();
        }
    }
}
