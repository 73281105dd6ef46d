/*
 * Builds the four packets that ask the lock to open and decodes the lock's reply. getOrders hashes
 * the server key with the current Unix time in seconds. It then AES-encrypts the timestamp and
 * three slices of the 40-character hash with the session key. Each packet is a two-byte header
 * (index 0 to 3, then 0x04), one 16-byte cipher block and the last two characters of its plain
 * text, 20 bytes in all. isOpen decodes a 20-byte reply with the same framing as the close order
 * but reads the last comma-separated field.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

//开锁指令
public class OpenLockOrder extends MrZhangBaseOrder {

    private String mServerKey;
    private final String OPEN_SUCCESS_STATUS = "1";

    public OpenLockOrder(String serverKey) {
        this.mServerKey = serverKey;
    }

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_OPEN_LOCK_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID;
    }

    @Override
    public List<byte[]> getOrders() {
        String serverKey = this.mServerKey;
        byte[] localToken = getLocalKey();

        // Whole seconds as an int, currently 10 digits, e.g. 1234567890; that fills 10 of the 16
        // bytes before zero padding.
        String timeStamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
        // A 40-character hash that the slices below cover completely: 0-7, 8-23 and 24-39.
        String sha1Result = CryptUtils.encryptSha1(serverKey, timeStamp);   //40
        //第1条指令
        byte[] order1_part1 = CryptUtils.encrypt(localToken, timeStamp, "AES/ECB/ZeroPadding");    //16
        // The last two characters in clear, e.g. "90" for 1234567890.
        byte[] order1_part2 = timeStamp.substring(timeStamp.length() - 2).getBytes();   //2
        // Header byte 0x00 is the packet index; the 0x04 byte is the same in all four packets.
        byte[] order1 = ConvertUtils.combineMulByteArr(new byte[]{0x00, 0x04}, order1_part1, order1_part2);
        BLELogger.i("order1_length:" + order1.length + ":" + ConvertUtils.hexByte2HexStr(order1));

        //第2条指令
        String s2 = sha1Result.substring(0, 8);
        byte[] order2_part1 = CryptUtils.encrypt(localToken, s2, "AES/ECB/ZeroPadding");   //16
        byte[] order2_part2 = s2.substring(s2.length() - 2).getBytes(); //2
        byte[] order2 = ConvertUtils.combineMulByteArr(new byte[]{0x01, 0x04}, order2_part1, order2_part2);
        BLELogger.i("order2_length:" + order2.length + ":" + ConvertUtils.hexByte2HexStr(order2));

        //第3条指令
        String s3 = sha1Result.substring(8, 24);
        byte[] order3_part1 = CryptUtils.encrypt(localToken, s3, "AES/ECB/NoPadding");   //16
        byte[] order3_part2 = s3.substring(s3.length() - 2).getBytes(); //2
        byte[] order3 = ConvertUtils.combineMulByteArr(new byte[]{0x02, 0x04}, order3_part1, order3_part2);
        BLELogger.i("order3_length:" + order3.length + ":" + ConvertUtils.hexByte2HexStr(order3));

        //第4条指令
        String s4 = sha1Result.substring(sha1Result.length() - 16);
        byte[] order4_part1 = CryptUtils.encrypt(localToken, s4, "AES/ECB/NoPadding");   //16
        byte[] order4_part2 = s4.substring(s4.length() - 2).getBytes(); //2
        byte[] order4 = ConvertUtils.combineMulByteArr(new byte[]{0x03, 0x04}, order4_part1, order4_part2);
        BLELogger.i("order4_length:" + order4.length + ":" + ConvertUtils.hexByte2HexStr(order4));

        // List order is the send order, with positions 0 through 3 matching the header index
        // bytes.
        List<byte[]> orders = new ArrayList<>();
        orders.add(order1);
        orders.add(order2);
        orders.add(order3);
        orders.add(order4);

        return orders;
    }

    /*需要开锁成功返回状态至蓝牙 APP*/
    /*开锁成功状态返回开锁的 0x02 特征值给蓝牙 APP：*/
    /*开锁失败返回状态可不用返回 APP，APP 会根据超时接口停留在当前页面*/
    /*格式：AES(key,0,TimeStamp,1) */
    public boolean isOpen(byte[] bytes) {
        boolean result = false;
        // Same framing as the close reply: a 20-byte packet whose bytes 2-17 are the cipher block;
        // anything else returns false.
        if (bytes != null && bytes.length == 20) {
            byte[] localKey = getLocalKey();

            byte[] dataBytes = new byte[16];
            System.arraycopy(bytes, 2, dataBytes, 0, 16);

            String openLockResult = ConvertUtils.hexByte2Str(CryptUtils.decrypt(localKey, dataBytes, "AES/ECB/PKCS5Padding"));
            BLELogger.d("openLockResult=" + openLockResult);
            if (!TextUtils.isEmpty(openLockResult)) {
                String[] result_array = openLockResult.split(",");
                if (result_array.length > 0) {
                    // Uses the last field, unlike the close check, which uses the first;
                    // "0,TimeStamp,1" splits into ["0", timestamp, "1"], so the result is true.
                    if (OPEN_SUCCESS_STATUS.equals(result_array[result_array.length - 1])) {
                        result = true;
                    }
                }
            }

        }
        return result;
    }
}
