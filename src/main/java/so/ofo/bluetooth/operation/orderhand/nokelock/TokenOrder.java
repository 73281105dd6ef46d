/*
 * Requests the session token and parses the reply. getOrder sends the type and payload 1, 1 padded
 * with random bytes but without a token, since none is held yet. isMyOrder recognises the reply
 * and stores token, chip type, device type and version in the NokeLockParams singleton, which
 * later orders read when building their blocks.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class TokenOrder extends NokeLockBaseOrder {
    private final String TAG = "TokenOrder";

    public TokenOrder(byte[] key, byte[] openLockPwd) {
        super(key, openLockPwd);
        add((byte) 1, (byte) 1);
    }

    @Override
    protected NLOrderType getOrderType() {
        return NLOrderType.TOKEN;
    }

    @Override
    public boolean isMyOrder(UUID serviceUUID, byte[] value) {
        boolean isTokeOrder = true;
        String tokenReturn = getHexStr(value);
        byte[] tokenDecode = ConvertUtils.hexStr2ByteArr(tokenReturn);
        // A reply matches only when it decrypts to 16 bytes starting 0x06 0x02.
        if (tokenDecode == null || tokenDecode.length != 16 || tokenDecode[0] != 6 || tokenDecode[1] != 2) {
            isTokeOrder = false;
        } else {
            BLELogger.i("isTokenOrder....");
            // The token is bytes 3 to 6; byte 2 is not read.
            byte[] tokenByte = {tokenDecode[3], tokenDecode[4], tokenDecode[5], tokenDecode[6]};
            NokeLockParams.getInstance().setChipType(tokenDecode[7]);
            NokeLockParams.getInstance().setDeviceType(tokenDecode[10]);
            // Version is bytes 8 and 9 as decimal major.minor, read from hex characters 16 to 20;
            // e.g. 0x01 and 0x0A give "1.10".
            NokeLockParams.getInstance().setVersion((Integer.parseInt(tokenReturn.substring(16, 18), 16) + "." +
                    (Integer.parseInt(tokenReturn.substring(18, 20), 16))));
            //将token存到指定地方
            NokeLockParams.getInstance().setToken(tokenByte);
        }
        BLELogger.i("Token order isMyOrder:" + tokenReturn + ",length:" + (tokenDecode != null ? tokenDecode.length : "null") + ",isTokenOrder:" + isTokeOrder);
        return isTokeOrder;
    }

    @Override
    public byte[] getOrder() {
        // 由于可能发送的字节不足16个，所以需要进行补齐
        NLOrderType orderType = getOrderType();
        StringBuilder sb = new StringBuilder();
        int value = orderType.getValue();
        sb.append(ConvertUtils.byte2HexStr((byte) ((value >> 8) & 0xff)));
        sb.append(ConvertUtils.byte2HexStr((byte) (value & 0xff)));
        for (int i = 0; i < size(); i++) {
            sb.append(ConvertUtils.byte2HexStr(get(i)));
        }
        //每个字节对应两个十六进制字符，所以除以二即得到当前字节长度
        int len = sb.length() / 2;
        // Two type bytes plus two payload bytes leave 12 random bytes to reach 16.
        for (int i = len; i < 16; i++) {
            sb.append(ConvertUtils.byte2HexStr((byte) random.nextInt(127)));
        }
        return CryptUtils.encrypt(ConvertUtils.hexStr2ByteArr(sb.toString()), NOKE_LOCK_KEY);
    }
}
