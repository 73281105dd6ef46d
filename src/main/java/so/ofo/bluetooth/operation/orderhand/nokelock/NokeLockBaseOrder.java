/*
 * Shared base for lock commands: subclass constructors queue payload bytes with add, and getOrder
 * packs order type, payload and session token into one 16-byte block encrypted with the lock key
 * for the lock's service and characteristic. getHexStr is the matching read side, decrypting a
 * notification into hex that subclasses test by prefix.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class NokeLockBaseOrder extends BaseOrder {
    private final String TAG = "NokeLockBaseOrder";
    /**
     * Used both to encrypt in getOrder and to decrypt in getHexStr.
     */
    protected byte[] NOKE_LOCK_KEY;
    protected byte[] NOKE_LOCK_OPEN_LOCK_PWD;
    protected Random random = new Random();
    /**
     * Payload bytes in insertion order, read back only through size and get when getOrder builds
     * the block.
     */
    private final List<Byte> datas = new ArrayList<>();

    public NokeLockBaseOrder(byte[] key,byte[] openLockPwd) {
        this.NOKE_LOCK_KEY = key;
        this.NOKE_LOCK_OPEN_LOCK_PWD = openLockPwd;
    }

    @Override
    public UUID getServiceUUID() {
        return UUIDS.NOKE_LOCK_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.NOKE_LOCK_CHAR_UUID;
    }

    /**
     * A null array adds nothing.
     */
    protected void add(byte... values) {
        if (values != null) {
            for (byte v : values) {
                datas.add(v);
            }
        }
    }

    protected int size() {
        return datas.size();
    }

    public byte get(int index) {
        return datas.get(index);
    }

    @Override
    public boolean isMyOrder(UUID uuid, byte[] datas) {
        return false;
    }

    protected String getHexStr(byte[] value) {
        String values = null;
        // Only the first 16 bytes are decrypted; null or shorter input returns null, which the
        // prefix checks treat as no match.
        if(value!=null && value.length >= 16){
            byte[] realData = new byte[16];
            System.arraycopy(value,0,realData,0,16);
            values = ConvertUtils.hexByte2HexStr(CryptUtils.decrypt(realData, NOKE_LOCK_KEY));
        }
        return values;
    }

    /**
     * 此处可以被重写
     * @return 返回指令类型
     */
    protected NLOrderType getOrderType() {
        return NLOrderType.OPEN_LOCK;
    }

    @Override
    public byte[] getOrder() {
        NLOrderType orderType = getOrderType();
        StringBuilder sb = new StringBuilder();
        int value = orderType.getValue();
        // The type value goes out high byte first, so a value of 0x0102 becomes "01" then "02".
        sb.append(ConvertUtils.byte2HexStr((byte) ((value >> 8) & 0xff)));
        sb.append(ConvertUtils.byte2HexStr((byte) (value & 0xff)));
        for (int i = 0; i < size(); i++) {
            sb.append(ConvertUtils.byte2HexStr(get(i)));
        }
        //添加token
        if (NokeLockParams.getInstance().getToken() != null && NokeLockParams.getInstance().getToken().length >= 4) {
            for (int i = 0; i < 4; i++) {
                sb.append(ConvertUtils.byte2HexStr(NokeLockParams.getInstance().getToken()[i]));
            }
        } else {
            BLELogger.d("nokelock base get order token error");
        }
        //用随机字节补齐至16字节
        int len = sb.length() / 2;//每个字节对应两个十六进制字符，所以除以二即得到当前字节长度
        // Pads with random bytes from 0 to 126 up to 16 bytes, e.g. an open order has 2 type
        // bytes, 7 payload bytes and 4 token bytes, so 3 random ones; content already 16 bytes
        // long gets none.
        for (int i = len; i < 16; i++) {
            sb.append(ConvertUtils.byte2HexStr((byte) random.nextInt(127)));
        }
        return CryptUtils.encrypt(ConvertUtils.hexStr2ByteArr(sb.toString()), NOKE_LOCK_KEY);
    }

}
