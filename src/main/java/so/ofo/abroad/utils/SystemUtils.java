/*
 * Wraps Android system services for device and app queries: GPS state, hiding the keyboard, the
 * soft input mode, this package's version code and name, SIM country, Android ID, whether a
 * package is installed, and whether the caller is on the main thread. Most lookups catch failures,
 * log them and return an empty string or false instead of throwing.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {
    private static String TAG = "SystemUtils";

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No catch here, so a failing service lookup reaches the caller.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void hideKeyboard(Activity context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view has focus; the resulting NullPointerException
            // is caught and logged.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * 强制显示软键盘
     */
    public static void setAdjustResize(Activity activity) {
        // setSoftInputMode replaces the whole mode, so any adjust flag set earlier on the window
        // is dropped.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The int versionCode becomes a decimal string. If the lookup fails, "" is returned.
            versionCode = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e.getMessage());
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null when the manifest sets none.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, e.getMessage());
        }
        return versionName;
    }

    public static String getSimCountryCode(Context context) {
        String value = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            value = tm.getSimCountryIso();
        } catch (Exception e) {
            Logger.logError(TAG, "getSimCountryIso:" + e.getMessage());
        }

        if (value == null) {
            value = "";
        }

        // Upper-cased so callers compare country codes in one case. A failure gives "".
        return value.toUpperCase();
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // A null result or any exception gives "".
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
        }

        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package, and the
            // catch turns that into false.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMainThread() {
        // Compares the current thread with the main looper's thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
