/*
 * Runs one TWX lock session over BLE. start picks a flow from the target order type: token then
 * open, token only, or password reset. Commands are written to the RX characteristic and replies
 * arrive as TX notifications. onDataReceive reads each reply as text and moves the flow forward.
 * mHandler spaces the sends about 300 ms apart and starts a status poll. The flags mLockIsOpened,
 * mOnlyConnect, mNoCheckLockStatus and mLockResponseSuccess decide which replies count and whether
 * polling sends queries. destroy drops the pending callbacks and stops the timer.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.operation.orderhand.twx.twx101.CommandBuilder;
import so.ofo.bluetooth.operation.orderhand.twx.twx101.DispatchOrderNumberOrder;
import so.ofo.bluetooth.operation.orderhand.twx.twx101.ResponseClosePackageOrder;
import so.ofo.bluetooth.utils.ByteUtils;

@RequiresApi(api = 18)
public class TwxOrderHandler extends BaseOrderHandler {

    private String TAG = "TwxOrderHandler";

    private CountDownTimer mTimer;

    private final Handler mHandler = new Handler();
    /**
     * Delay in ms before the single status query sent after each open-success reply.
     */
    private static int ROLL_TIME = 1000;
    /**
     * Poll window of 35 s with 1 s ticks, so each poll sends at most about 35 status queries.
     */
    private static int LOCK_STATUS_TIME = 35 * 1000;
    private static int LOCK_STATUS_TIME_STEP = 1 * 1000;
    /**
     * 如果发送了开锁后还没收到lock的开锁成功通知，只能连续读了
     */
    private boolean mLockIsOpened, mOnlyConnect, mNoCheckLockStatus, mLockResponseSuccess;
    /**
     * Holds the latest post-open query so that onCloseLockSuccess can remove it.
     */
    private Runnable mRunnable;
    private LockStatusOrder mLockStatusOrder;
    private QueryPwdOrder mQueryPwdOrder;
    /**
     * Stays empty until resetLockPwd stores a value. It is compared with the secret the lock reads
     * back.
     */
    private String mNewPwd = "";

    @Override
    public void start() {
        // onDataReceive calls mQueryPwdOrder, so start must run before notifications are handled.
        mLockStatusOrder = new LockStatusOrder();
        mQueryPwdOrder = new QueryPwdOrder();
        // Any other target type starts no flow here.
        if (OrderType.OPEN_LOCK.equals(getBLEOrder().getTargetOrder())) {
            authToken(false);
        } else if (OrderType.CONNECT_LOCK.equals(getBLEOrder().getTargetOrder())) {
            authToken(true);
        } else if (OrderType.WRITE_LOCK_PWD.equals(getBLEOrder().getTargetOrder())) {
            resetPwd();
        }
    }

    private void resetPwd() {
        if (isOrderEnable()) {
            // Writes the new password, then reads it back 300 ms later; onDataReceive passes the
            // "K:" reply to onResetPwd.
            sendCommand(new ResetPwdOrder(mNewPwd));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand(mQueryPwdOrder);
                }
            }, 300);
        }
    }

    @Override
    public void openNotify() {
        super.openNotify();
        // mOperateBLE can be null, so notification is enabled only when it exists.
        if (mOperateBLE != null) {
            mOperateBLE.openNotify(UUIDS.RX_SERVICE_UUID, UUIDS.TX_CHAR_UUID);
        }
    }

    public void authToken(boolean onlyConnect) {
        authToken(onlyConnect, false);
    }

    /**
     * @param onlyConnect      是否只连接锁
     * @param noCheckLockState 是否不做锁状态轮训
     */
    public void authToken(boolean onlyConnect, boolean noCheckLockState) {
        // The flags are stored before the token is sent because the "ok" branch of onDataReceive
        // reads them.
        this.mOnlyConnect = onlyConnect;
        this.mNoCheckLockStatus = noCheckLockState;
        if (isOrderEnable()) {
            mOperateBLE.openNotify(UUIDS.RX_SERVICE_UUID, UUIDS.TX_CHAR_UUID);
            // Notifications are enabled first and the token follows 300 ms later. This runnable is
            // posted on a fresh Handler, so removing callbacks from mHandler does not affect it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TokenOrder order = new TokenOrder(getBLEOrder().getServerKey());
                    sendCommand(order);
                }
            }, 300);
            // Reported right away, before the delayed token write has run.
            onStatusChanged("ble_had_send_token", null);
        }
    }

    public void sendCommand(BaseOrder order) {
        if (isOrderEnable()) {
            BLELogger.i("sendCommand=%s", new String(order.getOrder()));
            mOperateBLE.characterWrite(order.getServiceUUID(), order.getCharacterUUID(), order.getOrder());
        }
    }

    private void sendDispatchOrderNumCommand(BaseOrder order, String orderId) {
        if (isOrderEnable()) {
            BLELogger.i("sendCommand=%1s,%2s", new String(order.getOrder()), orderId);
            // The written bytes come from CommandBuilder, which combines the order with orderId,
            // and not from order.getOrder().
            mOperateBLE.characterWrite(order.getServiceUUID(), order.getCharacterUUID(),
                    CommandBuilder.getDispatchOrderNumCommand(order,orderId));
        }
    }

    private void sendResponseClosePackageCommand(BaseOrder order) {
        if (isOrderEnable()) {
            BLELogger.i("sendCommand=%1s", new String(order.getOrder()));
            mOperateBLE.characterWrite(order.getServiceUUID(), order.getCharacterUUID(),
                    CommandBuilder.getResponseClosePackageCommand(order));
        }
    }

    @Override
    public void onDataReceive(Intent intent) {
        if (isOrderEnable()) {
            super.onDataReceive(intent);
            byte[] newValue = intent.getByteArrayExtra("bleReturnValue");
            String status = intent.getStringExtra("bleStatus");
            String result = new String(newValue);
            // Only two statuses are handled; all others are ignored.
            switch (status) {
                case "ble_character_change":
                    BLELogger.i("TWX lock response=%s", result);
                    // An exact "ok" completes authentication. In connect-only mode it reports the
                    // connection and polls unless mNoCheckLockStatus is set. Otherwise it sends
                    // the open command and always polls.
                    if (Command.TOKEN_OK.equals(result)) {
                        if (mOnlyConnect) {
                            onStatusChanged("ble_had_connected_device", null);
                            if (!mNoCheckLockStatus) {
                                checkOpenLockStatus();
                            }
                        } else {
                            sendOpenLock();
                            checkOpenLockStatus();
                        }
                        break;
                    } else if (Command.OPEN_SUCCESS.equals(result)) {
                        onOpenLockSuccess();
                        break;
                    } else if ((mLockIsOpened || mOnlyConnect || mLockResponseSuccess) && Command.LOCK_CLOSE.equals(result)) {
                        onCloseLockSuccess();
                        break;
                    } else if (result.startsWith(Command.RESPONSE_CLOSE_LOCK_TO_APP)) {
                        // A repeat close package is ignored until onCloseLockSuccess clears
                        // mLockResponseSuccess.
                        if (!mLockResponseSuccess) {
                            onResponseClosePackageSuccess(newValue);
                        }
                        break;
                    } else {
                        // Any remaining reply that starts with "K:" is taken as the password
                        // readback.
                        if (mQueryPwdOrder.isMyOrder(null, newValue)) {
                            onResetPwd(newValue);
                        }
                        break;
                    }
                case "ble_rssi_change":
                    onStatusChanged("ble_rssi_change", result);
                    break;
            }
        }

    }

    public void sendOpenLock() {
        if (isOrderEnable()) {
            sendCommand(new OpenLockOrder());
            onStatusChanged("ble_had_send_open", null);
        }
    }

    private void dispatchOrderNumberToLock(String orderId) {
        if (isOrderEnable()) {
            sendDispatchOrderNumCommand(new DispatchOrderNumberOrder(), orderId);
        }
    }

    public void checkOpenLockStatus() {
        // After 300 ms, any running poll is cancelled, so only one timer is active at a time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new CountDownTimer(LOCK_STATUS_TIME, LOCK_STATUS_TIME_STEP) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        BLELogger.i("checkOpenLockStatus timer onTick:mLockIsOpend=%s",
                                mLockIsOpened);
                        // A tick queries status while the open is not yet confirmed, in
                        // connect-only mode, or after a close package. Otherwise the tick sends
                        // nothing.
                        if (!mLockIsOpened || mOnlyConnect || mLockResponseSuccess) {
                            sendCommand(mLockStatusOrder);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        }, 300);
    }

    private void onCloseLockSuccess() {
        onStatusChanged("ble_close_lock_success", null);
        // Clearing this flag lets the next close package be processed, and the post-open query is
        // no longer needed.
        mLockResponseSuccess = false;
        mHandler.removeCallbacks(mRunnable);//取消还车成功后继续处理的请求，比如查询锁状态
    }

    private void onResponseClosePackageSuccess(final byte[] newValue) {
        // Set before the 300 ms delay so that a duplicate package arriving meanwhile is skipped.
        mLockResponseSuccess = true;
        readRemoteRssi();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //先通知还车成功，然后再去查询锁的状态
                onStatusChanged("ble_response_close_package",
                        ByteUtils.bytesToHexString(newValue));
                // The acknowledgement is written after the package is reported in hex.
                ResponseClosePackageOrder order = new ResponseClosePackageOrder();
                sendResponseClosePackageCommand(order);

                // Restarts the poll. With mLockResponseSuccess set, every tick queries until "J"
                // arrives.
                checkOpenLockStatus();
            }
        }, 300);

    }

    private void onResetPwd(byte[] newValue) {
        String newSecret = mQueryPwdOrder.getNewSecret(newValue);
        // A reply too short to hold a secret gives null here, so the reset counts as failed.
        boolean resetResult = mNewPwd.equals(newSecret);
        BLELogger.i("reSetPwd result = %s", resetResult);
        // Deal-over is reported before the pass or fail status.
        onStatusChanged("ble_order_deal_over", null);
        if (resetResult) {
            onStatusChanged("BLE_STATUS_HAND_OK", null);
        } else {
            onStatusChanged("BLE_STATUS_HAND_FAIL", null);
        }

    }

    private void onOpenLockSuccess() {
        // Only the first "N" stops the poll, reports success and sends the order id. Later ones
        // only schedule another query.
        if (!mLockIsOpened) {
            mLockIsOpened = true;
            if (mTimer != null) {
                mTimer.cancel();
            }
            onStatusChanged("ble_unlock_open_success", null);
            onStatusChanged("ble_order_deal_over", null);
            dispatchOrderNumberToLock(getBLEOrder().getOrderid());
        }
        // Each "N" posts one query after ROLL_TIME and overwrites mRunnable. Only the latest of
        // these can be removed by onCloseLockSuccess.
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLockIsOpened || mOnlyConnect) {
                    BLELogger.i("onOpenLockSuccess handler...");
                    sendCommand(mLockStatusOrder);
                }
            }
        }, ROLL_TIME);
    }

    @Override
    public void endOrder() {
        super.endOrder();
        // The clear-lock command is sent only if the order is still enabled after super.endOrder.
        if (isOrderEnable()) {
            sendCommand(new ClearLockOrder());
        }
    }

    @Override
    public void resetLockPwd(String newPwd) {
        super.resetLockPwd(newPwd);
        // The password is stored before scanning so that resetPwd, reached from start for
        // WRITE_LOCK_PWD, writes it.
        this.mNewPwd = newPwd;
        startScan();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops every runnable posted on mHandler, including the delayed queries and any poll not
        // yet started.
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
