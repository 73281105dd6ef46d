/*
 * Runs a lock protocol where the encryption is done locally. Each operation first writes 8004. On
 * an E100 reply, the trailing bytes are encrypted with the order's server key through
 * StandardEncryptUtils and sent as 8002 (open), 8003 (end order) or 8001 (after openNotify). mFlow
 * decides which command follows, and currentCommand, the last command written, tells onDataReceive
 * which reply it is parsing. D2 status reports then become open or close success, with
 * mLockIsOpened keeping the open report to one per opening.
 */
package so.ofo.bluetooth.operation.orderhand.standard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.Arrays;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.constants.BLECode;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.utils.ByteUtils;

/** Description:
  * 新版防盗锁 解析类 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class StandardOrderHandler extends BaseOrderHandler {

    private static final String TAG = "StandardOrderHandler";

    private Context mContext;
    private String currentCommand;
    private static final int FLOW_OPEN_LOCK = 0;
    private static final int FLOW_END_ORDER = 1;
    private static final int FLOW_RECONNECT = 2;
    private int mFlow = FLOW_OPEN_LOCK;

    @Override
    public void start() {
        mContext = ContextProvider.getContext();

        // Only an OPEN_LOCK target starts a flow; any other target just stores the context.
        if (OrderType.OPEN_LOCK.equals(getBLEOrder().getTargetOrder())) {
            mFlow = FLOW_OPEN_LOCK;
            authCheck();
        }

    }

    @Override
    public void endOrder() {
        super.endOrder();
        // Writes 8004 at once, without the indication setup or the ble_had_send_token report done
        // by authCheck.
        mFlow = FLOW_END_ORDER;
        sendCommand("8004",null);
    }

    @Override
    public void requestSN() {
        super.requestSN();
        // The 8005 reply is reported straight away with its trailing bytes, with no challenge
        // step.
        sendCommand("8005", null);
    }

    @Override
    public void openNotify() {
        super.openNotify();
        // Same indication spacing as authCheck, but 8004 goes out at 300 ms. FLOW_RECONNECT is set
        // inside the runnable, so any flow set before it fires is overwritten.
        if(mOperateBLE != null){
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
                    mFlow = FLOW_RECONNECT;
                    sendCommand("8004",null);
                }
            }, 300);
        }
    }

    private void authCheck() {
        if (isOrderEnable()) {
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

            // Reported at once, before the delayed write runs.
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
        // The next reply is matched against this value until a later send replaces it.
        currentCommand = command;
        BLELogger.i("sendCommand=%s|data=%s", command, data);
        String finialCommand = command;
        if (!TextUtils.isEmpty(data)) {
            finialCommand += data;
        }
        mOperateBLE.characterWrite(UUIDS.STANDARD_SERVICE_UUID, UUIDS.STANDARD_CHAR_UUID,
                ByteUtils.hexStringToBytes(finialCommand));

    }

    @Override
    public void onDataReceive(Intent intent) {
        super.onDataReceive(intent);
        if(intent == null){
            return;
        }
        byte[] resultByte = intent.getByteArrayExtra("bleReturnValue");
        BLELogger.i("lock response resultByte=%s", ByteUtils.bytesToHexString(resultByte));

        switch (intent.getStringExtra("bleStatus")) {
            case "ble_character_change":
                // 过滤无效响应消息
                if (resultByte.length < 2) {
                    // Replies under two bytes are ignored. Otherwise the first two bytes are the
                    // status code and the rest is startFix, the challenge code for an 8004 reply.
                    break;
                }
                String bleCode = ByteUtils.bytesToHexString(new byte[] {
                        resultByte[0], resultByte[1]
                });
                String startFix = null;// 加密验证码
                if (resultByte.length > 2) {
                    startFix = ByteUtils.bytesToHexString(Arrays.copyOfRange(resultByte, 2, resultByte.length));
                }

                // The command checks do not return, so the same reply then also goes through the
                // D2 check below.
                if ("8004".equals(currentCommand)) {
                    currentCommand = null;
                    if (mFlow == FLOW_OPEN_LOCK) {
                        if ("E100".equals(bleCode.toUpperCase())) {
                            // If encryption fails or gives an empty payload, nothing is sent and
                            // ble_unlock_open_fail is reported.
                            if (!openBLELock(getBLEOrder().getServerKey(), startFix, getBLEOrder().getOrderid())) {
                                onStatusChanged("ble_unlock_open_fail", null);
                            } // else send encryData success
                        } else {
                            onStatusChanged("ble_unlock_open_fail", null);
                        }

                    } else if (mFlow == FLOW_END_ORDER) {
                        if ("E100".equals(bleCode.toUpperCase())) {
                            // No status is reported when the reply is not E100 or when encryption
                            // fails.
                            endOrder(getBLEOrder().getServerKey(), startFix, getBLEOrder().getOrderid());
                        }

                    } else if (mFlow == FLOW_RECONNECT) {
                        if ("E100".equals(bleCode.toUpperCase())) {
                            // The id argument is the fixed 1000, so the block encrypted is 80 01
                            // 10 00 followed by zero padding.
                            reconnect(getBLEOrder().getServerKey(), startFix, "1000");
                        }
                    }
                } else if ("8002".equals(currentCommand)) {
                    // 解析开锁 回调
                    currentCommand = null;
                    if ("E100".equals(bleCode.toUpperCase())) {
                        // The D200 marker makes the following D200 report count as an opening.
                        currentCommand = "D200";
                    } else {
                        onStatusChanged("ble_unlock_open_fail", null);
                    }
                } else if ("8005".equals(currentCommand)) {
                    currentCommand = null;
                    if("E100".equals(bleCode.toUpperCase())) {
                        onStatusChanged("ble_request_sn_success", startFix);
                    } else {
                        onStatusChanged("ble_request_sn_fail", startFix);
                    }
                }

                // 上报所有D2开头指令错误码
                if (bleCode.toUpperCase().startsWith("D2")) {

                    String code =  BLECode.convertStatus(bleCode);
                    // Here D200 with the marker means opened and D208 means closed, the reverse of
                    // the check in the safelock handler.
                    if ("D200".equals(code.toUpperCase())
                            && "D200".equals(currentCommand)) {
                        onOpenLockSuccess();
                    }else if ("D208".equals(code.toUpperCase())) {
                        onCloseLockSuccess();
                    }
                }


                break;
            default:
                break;
        }
    }

    @Override
    public boolean isOrderEnable() {
        return isOrderEnable && mOperateBLE != null;
    }

    /* --------------------------------以下是 发送指令   -------------------------------- */

    /**
     * 开锁
     */
    private boolean openBLELock(String serverKey, String challengeCode, String oriString) {
        boolean sent = false;
        try {
            // Returns false when encryptData gives null or an empty string, or when anything
            // throws. The caller then reports the failure.
            String encryptData = StandardEncryptUtils.encryptData("8002", serverKey, challengeCode, oriString);
            if (!TextUtils.isEmpty(encryptData)) {
                // 开锁指令+密钥
                sendCommand("8002", encryptData);
                sent = true;
                onStatusChanged("ble_had_send_open", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sent;
    }

    /**
     * 结束订单
     */
        private boolean endOrder(String serverKey, String challengeCode, String oriString) {
        try {
            String encryptData = StandardEncryptUtils.encryptData("8003", serverKey, challengeCode, oriString);
            if (!TextUtils.isEmpty(encryptData)) {
                sendCommand("8003", encryptData);
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 重新连接后发送鉴权指令
     */
    private boolean reconnect(String serverKey, String challengeCode, String oriString) {
        try {

            String encryptData = StandardEncryptUtils.encryptData("8001", serverKey, challengeCode, oriString);
            if (!TextUtils.isEmpty(encryptData)) {
                // Keeps only the last 16 hex chars, the 8-byte auth, after the fixed 100000
                // prefix; the order-id part of encryptData is dropped.
                sendCommand("8001",
                        "100000" + encryptData.substring(encryptData.length() - 16, encryptData.length()));
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* --------------------------------以下是 锁状态回调   -------------------------------- */

    private boolean mLockIsOpened;

    /**
     * Reports once per opening; only onCloseLockSuccess clears the flag.
     */
    private void onOpenLockSuccess() {
        if (!mLockIsOpened) {
            mLockIsOpened = true;

            onStatusChanged("ble_order_deal_over", null);
            onStatusChanged("ble_unlock_open_success", null);
        }
    }

    private void onCloseLockSuccess() {
        // Unlike the open report, this is sent every time a D208 status arrives.
        onStatusChanged("ble_close_lock_success", null);
        mLockIsOpened = false;
    }

}
