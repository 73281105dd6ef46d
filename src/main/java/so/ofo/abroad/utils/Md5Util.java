/*
 * Computes the MD5 digest of a string's bytes, encoded in the platform default charset, and joins
 * the digest bytes into a string.
 */
package so.ofo.abroad.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

  public static String md5(String source) throws NoSuchAlgorithmException {
    String result = "";
    // Null or empty input gives "" without hashing.
    if (TextUtils.isEmpty(source)) {
      return result;
    }
    MessageDigest digest = MessageDigest.getInstance("MD5");
    digest.update(source.getBytes());
    byte messageDigest[] = digest.digest();
    StringBuffer hexString = new StringBuffer();
    //遍历每一个字节，按有符号十进制数拼接
    for (int i = 0; i < messageDigest.length; i++) {
      // Bytes 0x0F then 0xA0 give "15-96", so the result's length varies with the byte values.
      hexString.append(messageDigest[i]);
    }
    return hexString.toString();
  }
}
