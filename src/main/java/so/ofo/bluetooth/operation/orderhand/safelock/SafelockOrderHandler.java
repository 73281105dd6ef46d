/*
 * Drives the lock over one BLE write characteristic, with two round trips per operation. Each
 * public operation records a flow number in authCheck, enables two indications and then writes
 * 8004. An E100 reply's trailing bytes are reported as a challenge code, together with a follow-up
 * prefix made of a command code and the order id. Encrypted data later arrives through the
 * handle*Code methods, which write the matching command with it. onDataReceive reads
 * currentCommand and mFlow to turn each reply into a status string, and mLockIsOpened keeps the
 * open report to one per opening.
 */
package so.ofo.bluetooth.operation.orderhand.safelock;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.Arrays;

import so.ofo.bluetooth.constants.BLECode;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.utils.ByteUtils;

/** Description:
  * 新版智能防盗锁 解析类 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SafelockOrderHandler extends BaseOrderHandler {

    private static final String TAG = "SafelockOrderHandler";
    /**
     * Last command written, or the D200 marker after an accepted 8002. onDataReceive uses it to
     * decide which reply it is parsing and clears it once that reply is handled.
     */
    private String currentCommand;
    /**
     * Set on the first open report and cleared on a close report, so the open-success statuses go
     * out once per opening.
     */
    private boolean mLockIsOpened;

    /**
     * Flow of the pending operation: 0 unlock, 1 end order, 3 close, 4 light, 6 ring, 7 SN, 8
     * auth, 9 common. It picks the branch taken when the 8004 reply arrives.
     */
    private int mFlow = 0;

    @Override
    public void start() {
        // Resumes the flow stored by the last authCheck. Because openNotify calls start, an unlock
        // that first had to call connectDevice goes on with flow 0.
        authCheck(mFlow);
    }

    @Override
    public void unlock() {
        super.unlock();
        authCheck(0);
    }

    @Override
    public void closeLock() {
        super.closeLock();
        authCheck(3);
    }

    @Override
    public void commonHandler() {
        super.commonHandler();
        authCheck(9);
    }

    @Override
    public void endOrder() {
        super.endOrder();
        authCheck(1);
    }

    @Override
    public void requestSN() {
        super.requestSN();
        // Flows 4, 6 and 7 have no branch in onDataReceive, so their 8004 reply only clears
        // currentCommand.
        authCheck(7);
    }

    @Override
    public void ring() {
        super.ring();
        authCheck(6);
    }

    @Override
    public void light() {
        super.light();
        authCheck(4);
    }

    @Override
    public void auth() {
        super.auth();
        authCheck(8);
    }

    @Override
    public void openNotify() {
        super.openNotify();
        start();
    }

    @Override
    public void handleCommonCode(String encryptData) {
        super.handleCommonCode(encryptData);
        common(encryptData);
    }

    @Override
    public void handleUnlockCode(String encryptData) {
        super.handleUnlockCode(encryptData);
        unlock(encryptData);
    }

    @Override
    public void handleEndOrderCode(String encryptData) {
        super.handleEndOrderCode(encryptData);
        endOrder(encryptData);
    }

    @Override
    public void handleCloseLockCode(String encryptData) {
        super.handleCloseLockCode(encryptData);
        closeLock(encryptData);
    }

    @Override
    public void handleAuthCode(String encryptData) {
        super.handleAuthCode(encryptData);
        auth(encryptData);
    }

    private void authCheck(final int flow) {
        // Stored before the connection check so that a later start() can resume the same flow.
        mFlow = flow;

        // When disconnected, only connectDevice runs here; the indications and the write wait for
        // a later start().
        if (!mOperateBLE.isDeviceConnect()) {
            connectDevice();
            return;
        }
        if (isOrderEnable()) {
            // The status indication is enabled 100 ms after the first one and 8004 is written at
            // 400 ms. Each new Handler posts to the Looper of the calling thread.
            mOperateBLE.openIndication(UUIDS.STANDARD_SERVICE_UUID, UUIDS.STANDARD_INDICATE_UUID);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOperateBLE.openIndication(UUIDS.STANDARD_SERVICE_UUID, UUIDS.STANDARD_INDICATE_STATUS_UUID);
                }
            }, 100);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand("8004",null);
                }
            }, 400);

            // Reported at once, before the delayed 8004 write has actually run.
            onStatusChanged("ble_had_send_token", null);
        }
    }

    /**
     * 发送指令
     *
     * @param command 指令码
     * @param data 指令所携带的数据
     */
    private void sendCommand(String command, String data) {
        if (!isOrderEnable()) {
            return;
        }
        // Recorded before the write so the next reply is matched against this command. Any later
        // send overwrites it.
        currentCommand = command;
        BLELogger.i("sendCommand=%s|data=%s", command, data);
        String finialCommand = command;
        // Null or empty data sends the bare command, for example 8004 alone. Otherwise the hex
        // strings are joined, for example 8002 followed by the 36 hex chars from addOrderInfo.
        if (!TextUtils.isEmpty(data)) {
            finialCommand += data;
        }
        mOperateBLE.characterWrite(UUIDS.STANDARD_SERVICE_UUID, UUIDS.STANDARD_CHAR_UUID,
                ByteUtils.hexStringToBytes(finialCommand));

    }

    @Override
    public boolean isOrderEnable() {
        // Needs both the base-class flag and a BLE operator. sendCommand and authCheck both check
        // this before touching mOperateBLE.
        return isOrderEnable && mOperateBLE != null;
    }

    // common order
    private void common(String encryptData){
        try {
            // The command code and its prefix data both come from the current order, with
            // encryptData appended after the prefix. If anything throws, the exception is printed
            // and nothing is written.
            sendCommand(getBLEOrder().getCommand(), getBLEOrder().getCommandData() + encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean unlock(String encryptData) {
        try {
            BLELogger.i("open lock response authCode=%s", encryptData);
            // The payload is the zero-padded 10-byte order id followed by the encrypted bytes.
            sendCommand("8002", addOrderInfo(getBLEOrder().getOrderid(), encryptData));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // Reached only when building and writing the 8002 did not throw. An exception from the
            // status callback itself still returns true.
            onStatusChanged("ble_had_send_open", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void endOrder(String encryptData) {
        try {
            sendCommand("8003", addOrderInfo(getBLEOrder().getOrderid(), encryptData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeLock(String encryptData) {
        try {
            sendCommand("8006", addOrderInfo(getBLEOrder().getOrderid(), encryptData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void auth(String encryptData) {
        try {
            sendCommand("8001", "100000" + encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onOpenLockSuccess() {
        if (!mLockIsOpened) {
            mLockIsOpened = true;

            onStatusChanged("ble_order_deal_over", null);
            onStatusChanged("ble_unlock_open_success", null);
        }
    }

    /**
     * 拼接订单号与加密数据
     *
     * @param oriString 订单号
     * @param auth      challengeCode加密后的数据
     * @return 订单号加加密后的数据
     */
    private String addOrderInfo(String oriString, String auth) {
        // Stays empty on any exception. sendCommand then writes the bare command with no data.
        String result = "";
        try {
            // Layout: bytes 0-9 hold the order id, zero-padded on the right, and bytes 10-17 hold
            // the auth. For example, id 0102 becomes 01 02 plus eight zero bytes, followed by the
            // auth.
            byte[] resultByte = new byte[18];

            // 订单号 10byte
            byte[] oriByte = new byte[10];
            byte[] oriStringByte = ByteUtils.hexStringToBytes(oriString);
            // A null conversion leaves the id as ten zero bytes. An id longer than ten bytes
            // throws in arraycopy and ends in the catch.
            if (oriStringByte != null) {
                System.arraycopy(oriStringByte, 0, oriByte, 0, oriStringByte.length);
            }

            byte[] authByte = ByteUtils.hexStringToBytes(auth);// 8 byte

            System.arraycopy(oriByte, 0, resultByte, 0, oriByte.length);
            // An auth longer than eight bytes throws, and a shorter one leaves trailing zeros.
            System.arraycopy(authByte, 0, resultByte, oriByte.length, authByte.length);

            result = ByteUtils.bytesToHexString(resultByte);

        } catch (Exception e) {
            BLELogger.e("addOrderInfo exception:",e.toString());
        }
        return result;
    }

    @Override
    public void onDataReceive(Intent intent) {
        super.onDataReceive(intent);
        if (intent == null) {
            return;
        }
        // The first two bytes form the status code and any remaining bytes are custom data. For
        // example, reply E1 00 12 34 gives code E100 and custom data 1234.
        byte[] resultByte = intent.getByteArrayExtra("bleReturnValue");
        BLELogger.i("lock response resultByte=%s", ByteUtils.bytesToHexString(resultByte));

        switch (intent.getStringExtra("bleStatus")) {
            case "ble_character_change":
                // 过滤无效响应消息
                if (resultByte.length < 2) {
                    // Replies shorter than two bytes are ignored.
                    break;
                }
                String bleCode = ByteUtils.bytesToHexString(new byte[] {
                        resultByte[0], resultByte[1]
                });
                String customData = null;
                if (resultByte.length > 2) {
                    customData = ByteUtils.bytesToHexString(Arrays.copyOfRange(resultByte, 2, resultByte.length));
                }

                // 上报所有D2开头指令错误码
                if (bleCode.toUpperCase().startsWith("D2")) {

                    // D2 codes are checked before any command match, so a lock-state report is
                    // handled whatever command is pending. The code is mapped through
                    // BLECode.convertStatus before it is compared.
                    String code = BLECode.convertStatus(bleCode);
                    // D208 means opened only while currentCommand holds the "D200" marker set
                    // after an accepted 8002.
                    if ("D208".equals(code.toUpperCase())
                            && "D200".equals(currentCommand)) {
                        // 开锁成功
                        onOpenLockSuccess();

                    }else if ("D200".equals(code.toUpperCase())) {
                        // 关锁成功
                        mLockIsOpened = false;
                        // Clearing the flag lets the next open report be announced again.
                        onStatusChanged("ble_close_lock_success", null);
                    }
                }

                // Reply to the challenge request. On E100, customData goes out as the challenge
                // code with the follow-up prefix: command code plus order id, or the order's own
                // command for flow 9.
                if ("8004".equals(currentCommand)) {
                    currentCommand = null;
                    if (mFlow == 0) {
                        // 开锁
                        if ("E100".equals(bleCode.toUpperCase())) {
                            BLELogger.i("open lock get auth challengeCode=%s | orderInfo = %s", customData,
                                    getBLEOrder().getOrderid());
                            onStatusChanged("BLE_GET_CHALLENGE_CODE_SUCCESS", customData,
                                    "8002" + getBLEOrder().getOrderid());
                        } else {
                            // 开锁失败
                            onStatusChanged("ble_unlock_open_fail", null);
                        }

                    } else if (mFlow == 1) {
                        // 结束订单
                        if ("E100".equals(bleCode.toUpperCase())) {
                            BLELogger.i("end order get auth challengeCode=%s | orderInfo = %s", customData,
                                    getBLEOrder().getOrderid());
                            onStatusChanged("ble_end_order_challenge", customData,
                                    "8003" + getBLEOrder().getOrderid());
                        } else {
                            // 请求结束失败
                            onStatusChanged("ble_end_order_failed", null);
                        }

                    } else if (mFlow == 3) {
                        // 关锁
                        if ("E100".equals(bleCode.toUpperCase())) {
                            BLELogger.i("close lock get auth challengeCode=%s | orderInfo = %s", customData,
                                    getBLEOrder().getOrderid());
                            onStatusChanged("BLE_GET_CHALLENGE_CODE_SUCCESS", customData,
                                    "8006" + getBLEOrder().getOrderid());
                        } else {
                            // 请求关锁失败
                            onStatusChanged("ble_close_lock_fail", null);
                        }

                    } else if (mFlow == 8) {
                        // auth
                        if ("E100".equals(bleCode.toUpperCase())) {
                            BLELogger.i("auth get auth challengeCode=%s | orderInfo = %s", customData,
                                    getBLEOrder().getOrderid());
                            onStatusChanged("BLE_GET_CHALLENGE_CODE_SUCCESS", customData,
                                    "8001" + getBLEOrder().getOrderid());
                        } else {
                            // 鉴权失败
                            onStatusChanged("ble_AUTH_fail", null);
                        }

                    }else if (mFlow == 9) {
                        // common
                        if ("E100".equals(bleCode.toUpperCase())) {
                            BLELogger.i("common order get auth challengeCode=%s | orderInfo = %s", customData,
                                    getBLEOrder().getOrderid());
                            onStatusChanged("BLE_GET_CHALLENGE_CODE_SUCCESS", customData, getBLEOrder().getCommand());
                        } else {
                            // 通用指令失败
                            onStatusChanged("ble_common_fail", null);
                        }
                    }
                    // Returning keeps this reply from being matched against the later command
                    // checks.
                    return;
                }

                // The wait for the open now moves to the D208 check above.
                if ("8002".equals(currentCommand)) {
                    // 解析开锁 回调
                    currentCommand = null;
                    if ("E100".equals(bleCode.toUpperCase())) {
                        // The D200 marker makes the next D208 report count as an opening.
                        currentCommand = "D200";
                    } else {
                        onStatusChanged("ble_unlock_open_fail", null);
                    }
                    return;
                }

                if ("8006".equals(currentCommand)) {
                    // Sent before the code is checked, so deal-over goes out whether 8006 succeeds
                    // or fails.
                    onStatusChanged("ble_order_deal_over", null);
                    currentCommand = null;
                    if ("E100".equals(bleCode.toUpperCase())) {
                        mLockIsOpened = false;
                        // Clearing the flag lets a later open be reported again.
                        onStatusChanged("ble_app_close_lock_success", customData);
                    } else {
                        onStatusChanged("ble_app_close_lock_fail", customData);
                    }
                    return;
                }
                if ("8003".equals(currentCommand)) {
                    currentCommand = null;
                    if ("E100".equals(bleCode.toUpperCase())) {
                        onStatusChanged("ble_end_order_success", null);
                    } else {
                        onStatusChanged("ble_end_order_failed", null);
                    }
                    return;
                }

                if ("8001".equals(currentCommand)) {
                    // 解析鉴权 回调
                    currentCommand = null;
                    if ("E100".equals(bleCode.toUpperCase())) {
                        onStatusChanged("ble_auth_success", null);
                    } else {
                        onStatusChanged("ble_AUTH_fail", null);
                    }
                    return;
                }

                // The order's own command is matched last, after the fixed codes, and a null
                // command skips this check.
                if (getBLEOrder().getCommand() != null && getBLEOrder().getCommand().equals(currentCommand)) {
                    // 解析通用指令 回调
                    currentCommand = null;
                    if ("E100".equals(bleCode.toUpperCase())) {
                        onStatusChanged("ble_common_success", customData);
                    } else {
                        onStatusChanged("ble_common_fail", customData);
                    }

                    return;
                }

            // Other statuses, and character changes that match no pending command, end here.
            default:
                break;
        }
    }
}
