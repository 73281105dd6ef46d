/*
 * Collects input checks: regular-expression tests for digit strings, decimals, all-zero strings
 * and letters, plus a username rule check. It also looks up Google Play services, installed
 * packages and measured text width. validateUsername reports its outcome as a VerifyResults
 * constant that also carries a string resource id for the reason.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.ofo.abroad.R;

public class VerifyUtils {

    private static String logTag = "VerifyUtils";

    /**
     * The anchors make find match only whole strings. "123" passes, while "12" and "12a" fail.
     */
    public static boolean isDigits(String str) {
        /* 表示数字必须为3~15位 */
        Pattern pattern = Pattern.compile("^\\d{3,15}$");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static boolean isDecimal(String temp) {
        if (TextUtils.isEmpty(temp))
            return false;
        // Accepts digits, optionally followed by a dot and at least one digit. "12", "12.5" and
        // "12.50" pass, while "12." and ".5" fail.
        String regx = "^\\d+(\\.\\d)?\\d*$";
        Pattern pattern = Pattern.compile(regx);
        return pattern.matcher(temp).find();
    }

    public static boolean isAllZeros(String str) {
        if (StringUtils.isEmpty(str))
            return false;
        // True only for strings made entirely of zeros, such as "000". Empty input has already
        // returned false above.
        return Pattern.matches("^0*$", str);
    }

    /**
     * 判断设备谷歌服务是否可用
     */
    public static boolean isGooglePlayAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        Logger.logInfo(logTag, "google service result:" + result);
        // Only ConnectionResult.SUCCESS counts. Any other status code gives false.
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * 判断用户名是否合法
     */
    public static VerifyResults validateUsername(String username) {
        // Checks run in order, and the first failure sets the message id: null, then the banned
        // substrings, then TextUtil.containsInvalidChar, then the 3 to 15 length. For example,
        // "xofox" fails on the ofo rule before its length is considered.
        VerifyResults results = VerifyResults.VALID;
        if (username == null) {
            results = VerifyResults.INVALID;
            results.setMsgId(R.string.username_length_invalid);
        }
        else if (username.contains("ofo") || username.contains("admin")) {
            results = VerifyResults.INVALID;
            results.setMsgId(R.string.username_contain_ofo_invalid);
        } else if (TextUtil.containsInvalidChar(username)) {
            results = VerifyResults.INVALID;
            results.setMsgId(R.string.username_contain_emoji_invalid);
        } else if (username.length() > 15 || username.length() < 3) {
            results = VerifyResults.INVALID;
            results.setMsgId(R.string.username_length_invalid);
        }
        return results;
    }

    /**
     * VALID carries value 1 and INVALID carries 0, and isValid compares against 1. The message id
     * is stored on the constant itself.
     */
    public enum VerifyResults {
        VALID(1),
        INVALID(0);

        int value;

        public boolean isValid() {
            return value == 1;
        }

        int msgId;

        VerifyResults(int value) {
            this.value = value;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }
    }

    /**
     * 是否含有英文字母
     **/
    public static boolean containsLetter(String data) {
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = pattern.matcher(data);
        // 是否含有英文字母
        return matcher.matches();
    }

    /**
     * 判断packageName应用是否已安装
     */
    public static boolean isPackageInstalled(Context context,String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean installed = false;
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves installed false.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }

    /**
     * 判断 twitter是否安装了
     */
    public static boolean isTwitterInstalled(Context context) {
        return isPackageInstalled(context,"com.twitter.android");
    }

    /**
     * 判断instagram是否安装了
     */
    public static boolean isInstagramInstalled(Context context) {
        return isPackageInstalled(context,"com.instagram.android");
    }

    /**
     * 文字宽度大于View宽度
     */
    public static boolean isVersionGreater(Context context,int size,String text, int viewWidth) {
        // The measured width at the given size is truncated to an int. The method returns true
        // only when it exceeds viewWidth, so equal widths give false.
        int textWidth = (int) ScreenUtils.measureTextWidth(context,size,text);
        if (textWidth > viewWidth) {
            return true;

        } else {
            return false;
        }
    }
}
