package so.ofo.bluetooth.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import so.ofo.bluetooth.log.BLELogger;

/**
 * AES and SHA-1 of the lock orders. A missing or bad key gives null, which the orders treat as a
 * failed reply.
 */
public class CryptUtils {
    private static final String ZERO_PADDING = "AES/ECB/ZeroPadding";

    /**
     * Encrypts the text with the key. "AES/ECB/ZeroPadding" is no JCE name: the text is filled with
     * zero bytes to whole 16-byte blocks here and encrypted without padding.
     */
    public static byte[] encrypt(byte[] key, String plain, String transformation) {
        byte[] data = plain.getBytes();
        if (ZERO_PADDING.equals(transformation)) {
            data = Arrays.copyOf(data, (data.length + 15) / 16 * 16);
            transformation = "AES/ECB/NoPadding";
        }
        return aes(Cipher.ENCRYPT_MODE, transformation, key, data, null);
    }

    public static byte[] decrypt(byte[] key, byte[] data, String transformation) {
        return aes(Cipher.DECRYPT_MODE, transformation, key, data, null);
    }

    /**
     * One 16-byte block, AES/ECB without padding. The data comes first here.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", key, data, null);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, data, null);
    }

    public static byte[] encryptCBCIV(byte[] key, byte[] data, byte[] iv) {
        return aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", key, data, iv);
    }

    /**
     * HMAC-SHA1 of the time stamp under the server key, as 40 lower-case hex digits.
     */
    public static String encryptSha1(String serverKey, String timeStamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(serverKey.getBytes(), "HmacSHA1"));
            return ByteUtils.bytesToHexString(mac.doFinal(timeStamp.getBytes()));
        } catch (Exception e) {
            BLELogger.e(e, "encryptSha1");
            return null;
        }
    }

    private static byte[] aes(int mode, String transformation, byte[] key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            BLELogger.e(e, "aes " + transformation);
            return null;
        }
    }
}
