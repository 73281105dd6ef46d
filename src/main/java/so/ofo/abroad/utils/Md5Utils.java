/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or returns an
 * empty string if anything throws.
 */
package so.ofo.abroad.utils;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * 使用md5的算法计算摘要
     */
    public static String md5(String text) {

        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // The 0xFF mask turns a negative byte such as -1 into 255. Values below 0x10 get a
                // leading zero, so 0x0A becomes "0a" and each byte stays two characters.
                if ((Integer.toHexString(0xFF & digest[i])).length() == 1) {
                    buffer.append("0").append(
                            Integer.toHexString(0xFF & digest[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            result = buffer.toString();

        } catch (Exception e) {
        }


        return result;
    }
}
