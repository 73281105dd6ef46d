package so.ofo.bluetooth.utils;

import java.io.ByteArrayOutputStream;

/**
 * Byte conversions of the 2.0 and 3.0 lock orders.
 */
public class ConvertUtils {

    /**
     * Upper-case hex; null for null.
     */
    public static String hexByte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byte2HexStr(b));
        }
        return sb.toString();
    }

    /**
     * The bytes as text, e.g. a decrypted reply "1,2345678,"; null for null.
     */
    public static String hexByte2Str(byte[] bytes) {
        return bytes == null ? null : new String(bytes);
    }

    public static byte[] combineMulByteArr(byte[]... arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            if (array != null) {
                out.write(array, 0, array.length);
            }
        }
        return out.toByteArray();
    }

    public static String byte2HexStr(byte b) {
        return String.format("%02X", b & 0xff);
    }

    public static byte[] hexStr2ByteArr(String hex) {
        return ByteUtils.hexStringToBytes(hex);
    }
}
