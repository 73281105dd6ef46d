/*
 * Runs the unlock exchange with the lock over BLE. setBLEOrder must come first: it parses the
 * comma-separated password and key strings and builds the token, open and close orders that share
 * them. start turns on notifications and, while no token is held, writes the token request after
 * 300 ms; otherwise it writes the open order at once. onDataReceive matches each notification
 * against the orders by decrypted prefix, sends the open order once the token reply is stored, and
 * reports results through onStatusChanged.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.utils.ConvertUtils;

/**
 * nokelock锁的订单处理器
 * 实现流程：open notify
 * 间隔300ms，发送token
 * 收到token的value在write open lock order
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NokeLockOrderHandler extends BaseOrderHandler {

    private final String TAG = "wxfTest";
    /**
     * Created with this object, so the delayed token write runs on the looper of the thread that
     * built the handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the first token reply and cleared in destroy; lets a later start skip the token
     * request.
     */
    private boolean mHasGetToken = false;
    private Context mContext;
    private TokenOrder mTokenOrder;
    private OpenLockOrder mOpenLockOrder;
    private CloseLockOrder mCloseLockOrder;

    @Override
    public void setBLEOrder(BLEOrder bleOrder) {
        super.setBLEOrder(bleOrder);
        //保存传进来的密码
        byte[] pwdByte = getPassword(bleOrder.getServerKey());
        //由于密码和KEY不知道长度有多长，为保证遍历的时候不出现失败的情况.所以保存成最大长度
        byte[] keyByte = getCryptKey(bleOrder.getCryptKey());

        mTokenOrder = new TokenOrder(keyByte, pwdByte);
        mOpenLockOrder = new OpenLockOrder(keyByte, pwdByte);
        mCloseLockOrder = new CloseLockOrder(keyByte, pwdByte);
    }

    /**
     * Parses comma-separated decimal bytes into a fixed 6-byte array, e.g. "12,34,56" gives
     * {12,34,56,0,0,0}. Empty input returns null; a non-number, a value outside -128..127 or a
     * seventh field stops parsing, is logged, and keeps the bytes filled so far.
     */
    private byte[] getPassword(String passwordStr) {
        byte[] pwdByte = null;
        if (!TextUtils.isEmpty(passwordStr)) {
            pwdByte = new byte[6];
            try {
                //尝试使用这种解析方式
                String[] pwdSplit = passwordStr.split(",");
                for (int i = 0; i < pwdSplit.length; i++) {
                    pwdByte[i] = Byte.valueOf(pwdSplit[i]);
                }
            } catch (Exception e) {
                BLELogger.e(e, "bytePwdException");
            }
        }
        return pwdByte;
    }

    /**
     * Same parsing into a 16-byte key array; fields not given stay zero.
     */
    public byte[] getCryptKey(String cryptKeyStr) {
        byte[] cryptByte = null;
        if (!TextUtils.isEmpty(cryptKeyStr)) {
            cryptByte = new byte[16];
            try {
                String[] cryptSplit = cryptKeyStr.split(",");
                for (int i = 0; i < cryptSplit.length; i++) {
                    cryptByte[i] = Byte.valueOf(cryptSplit[i]);
                }
            } catch (Exception e) {
                BLELogger.e(e, "cryptKeyException");
            }
        }
        return cryptByte;
    }

    @Override
    public void start() {
        mContext = ContextProvider.getContext();
        BLELogger.i("hasGotToken=%s", mHasGetToken);
        if (!mHasGetToken) {
            // Notifications must be on before the token write, because the token reply arrives as
            // a characteristic change.
            mOperateBLE.openNotify(UUIDS.NOKE_LOCK_NOTIFY_SERVICE_UUID, UUIDS.NOKE_LOCK_NOTIFY_CHAR_UUID);
            //300 ms 时间之后开始发送指令
            mHandler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    BLELogger.i("postTokenOrder:");
                    mOperateBLE.characterWrite(mTokenOrder.getServiceUUID(),
                            mTokenOrder.getCharacterUUID(), mTokenOrder.getOrder());
                }
            }), 300);
        } else {
            // With a token already held the open order can carry it, so no token request is
            // needed.
            mOperateBLE.characterWrite(mOpenLockOrder.getServiceUUID(),
                    mOpenLockOrder.getCharacterUUID(), mOpenLockOrder.getOrder());
        }
    }

    @Override
    public void openNotify() {
        super.openNotify();
        if (mOperateBLE == null) return;
        mOperateBLE.openNotify(UUIDS.NOKE_LOCK_NOTIFY_SERVICE_UUID, UUIDS.NOKE_LOCK_NOTIFY_CHAR_UUID);

    }

    @Override
    public void onDataReceive(Intent intent) {
        super.onDataReceive(intent);
        String status = intent.getStringExtra("bleStatus");
        byte[] values = intent.getByteArrayExtra("bleReturnValue");
        BLELogger.i("status=%s|values=%s", status, ConvertUtils.hexByte2HexStr(values));
        //解析出当前UUID
        UUID uuid = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
        switch (status) {
            case "ble_character_change":
                BLELogger.i("BLE_CHARACTER_CHANGE status=%s", status);
                // The token reply is tested first; on a match the open order is written straight
                // away and the open and close checks are skipped for this value.
                if (mTokenOrder.isMyOrder(uuid, values)) {
                    mHasGetToken = true;
                    // send open order
                    BLELogger.i("token get success,and send open lock order order=");
                    mOperateBLE.characterWrite(mOpenLockOrder.getServiceUUID(),
                            mOpenLockOrder.getCharacterUUID(), mOpenLockOrder.getOrder());
                    break;
                }
                // ble_order_deal_over is reported before the success or failure status.
                if (mOpenLockOrder.isMyOrder(uuid, values)) {
                    onStatusChanged("ble_order_deal_over", null);
                    BLELogger.i("open lock result deal");
                    if (mOpenLockOrder.isOpenLock(values)) {
                        onStatusChanged("ble_unlock_open_success", null);
                    } else {
                        onStatusChanged("ble_unlock_open_fail", null);
                    }
                }
                // Tested without an else, so every changed value is also checked against the close
                // prefix after the open check.
                if (mCloseLockOrder.isMyOrder(uuid, values)) {
                    BLELogger.i("close lock result deal");
                    if (mCloseLockOrder.isCloseLock(values)) {
                        onStatusChanged("ble_close_lock_success", null);
                    } else {
                        onStatusChanged("ble_close_lock_fail", null);
                    }

                }
                break;
            case "ble_character_read":

                break;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mHasGetToken = false;
        // Removing pending callbacks keeps a scheduled token write from firing after teardown.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
