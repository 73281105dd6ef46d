/*
 * Runs one unlock session against this lock family over BLE. start builds the order objects and
 * reads the session-key characteristic. The read reply stores the key in the shared static field,
 * reports that the token was sent, and writes the four open-lock packets. Characteristic-change
 * events are then matched by UUID: an open-lock reply reports its result and enables close-lock
 * notifications, and a close-lock reply reports success or failure, writing the reset
 * acknowledgement on success. The key read must finish before any order encrypts, since every
 * order reads that shared key.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MrZhangOrderHandler extends BaseOrderHandler {
    private String TAG = "MrZhangOrderHandler";

    private SecretKeyOrder mSecretKeyOrder; //获取会话秘钥指令
    private CloseLockOrder mCloseLockOrder; //获取关锁状态指令
    private OpenLockOrder mOpenLockOrder; //开锁指令
    private ResetOrder mResetOrder; //关锁结果重置指令

    private OrderType mTargetOrder;
    private Context mContext;

    @Override
    public void start() {
        // Order objects are rebuilt on each start, so the server key from the current BLE order is
        // used for that session.
        mContext = ContextProvider.getContext();
        mTargetOrder = getBLEOrder().getTargetOrder();
        mOpenLockOrder = new OpenLockOrder(getBLEOrder().getServerKey());
        mCloseLockOrder = new CloseLockOrder();
        mSecretKeyOrder = new SecretKeyOrder();
        mResetOrder = new ResetOrder();

        // Only the key read is issued here; the open-lock write waits for its reply in
        // onDataReceive.
        getSecretKey();
    }

    @Override
    public void openNotify() {
        super.openNotify();
        // Close-lock notifications are enabled as soon as notifications open, separately from the
        // one enabled after the unlock reply.
        if (mOperateBLE != null) {
            CloseLockOrder closeLockOrder = new CloseLockOrder();
            mOperateBLE.openNotify(closeLockOrder.getServiceUUID(), closeLockOrder.getCharacterUUID());
        }
    }

    private void getSecretKey() {
        UUID service_uuid = mSecretKeyOrder.getServiceUUID();
        UUID characteristic_uuid = mSecretKeyOrder.getCharacterUUID();
        // A read rather than a write: the lock supplies the session key, which comes back as a
        // ble_character_read event.
        mOperateBLE.characterRead(service_uuid, characteristic_uuid);
    }

    private void openLock() {
        List<byte[]> orders = mOpenLockOrder.getOrders();
        mOperateBLE.characterWriteWithNotify(mOpenLockOrder.getServiceUUID(), mOpenLockOrder.getCharacterUUID(), orders, mOpenLockOrder.isNeedOpenNotify());
        // The notify flag goes out with the first send and is then cleared, so any later openLock
        // call sends the packets without it.
        mOpenLockOrder.setIsNeedOpenNotify(false);
    }

    private void resetLock() {
        byte[] resetOrder = mResetOrder.getOrder();
        // A single 20-byte packet, written without requesting notifications.
        mOperateBLE.characterWrite(mResetOrder.getServiceUUID(), mResetOrder.getCharacterUUID(), resetOrder);
    }

    @Override
    public void onDataReceive(Intent intent) {
        super.onDataReceive(intent);
        String action = intent.getStringExtra("bleStatus");
        switch (action) {
            case "ble_character_change": //获取蓝牙返回的数据
                UUID charUUID = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
                byte[] bytes = intent.getByteArrayExtra("bleReturnValue");
                // Open-lock replies are tested first, so a packet whose UUID matched both orders
                // would only ever take this branch.
                if (mOpenLockOrder.isMyOrder(charUUID, bytes)) { //开锁结果
                    // Deal-over is reported before the outcome, whether or not the lock opened.
                    onStatusChanged("ble_order_deal_over", null);
                    if (mOpenLockOrder.isOpen(bytes)) {
                        onStatusChanged("ble_unlock_open_success", null);
                    } else {
                        onStatusChanged("ble_unlock_open_fail", null);

                    }
                    //关锁通知开启
                    CloseLockOrder closeLockOrder = new CloseLockOrder();
                    // After any open reply, successful or not, close-lock notifications are
                    // enabled so the later close event can arrive.
                    mOperateBLE.openNotify(closeLockOrder.getServiceUUID(), closeLockOrder.getCharacterUUID());

                } else if (mCloseLockOrder.isMyOrder(charUUID, bytes)) { //关锁结果
                    if (mCloseLockOrder.isCloseLock(bytes)) {
                        //重置关锁结果
                        resetLock();
                        onStatusChanged("ble_close_lock_success", null);
                    } else {
                        onStatusChanged("ble_close_lock_fail", null);
                    }
                }
                break;
            case "ble_character_read":
                UUID charUUID1 = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
                //返回的会话密钥
                if (mSecretKeyOrder.isMyOrder(charUUID1, null)) {
                    byte[] localKey = intent.getByteArrayExtra("bleReturnValue");
                    // Stored statically so every order object, including ones built later,
                    // encrypts and decrypts with this key.
                    MrZhangBaseOrder.LOCK_KEY = localKey;
                    BLELogger.i("BLEController localKey received");

                    onStatusChanged("ble_had_send_token", null);

                    //发送开锁指令
                    openLock();
                }
                break;

        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mTargetOrder = null;
    }
}
