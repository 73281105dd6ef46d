/*
 * Reports whether an Android package is installed by asking the PackageManager for its
 * PackageInfo, and counts a NameNotFoundException as not installed. The Facebook and Twitter
 * checks only pass their fixed package names to that general check.
 */
package so.ofo.abroad.share.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * @desc 第三方应用安装检查工具类
 */
public class AppInstallChecker {

    /**
     * 检查目标app是否已经安装
     *
     * @param packageName 包名
     * @return true：已经安装，false：未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        // A null or empty name returns false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo info;

        try {

            info = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        return info != null;
    }

    /**
     * facebook
     */
    public static boolean isFacebookInstalled(Context context) {

        return isAppInstalled(context, "com.facebook.katana");
    }

    /**
     * twitter
     */
    public static boolean isTwitterInstalled(Context context) {

        return isAppInstalled(context, "com.twitter.android");
    }
}
