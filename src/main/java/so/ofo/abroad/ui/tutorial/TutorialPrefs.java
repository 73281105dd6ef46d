/*
 * Stores tutorial and no-signup state in PrefUtils under fixed keys. Until something is written,
 * reads return an empty token, not signed up, a cost of 0 and a request status of 0.
 */
package so.ofo.abroad.ui.tutorial;

import so.ofo.abroad.utils.PrefUtils;

public class TutorialPrefs {
    public static void saveTemplateToken(String token) {
        PrefUtils.putString2("PREF_TEMPLATE_TOKEN", token);
    }

    public static String getTemplateToken() {
        return PrefUtils.getString2("PREF_TEMPLATE_TOKEN", "");
    }

    public static void saveSignedUp(boolean hasSignedUp) {
        // Keep the key text exactly as spelled, or values already stored under it are no longer
        // found.
        PrefUtils.putBoolean2("PREF_DEVICE_HAS_SIGHUP", Boolean.valueOf(hasSignedUp));
    }

    public static boolean isSignedUp() {
        return PrefUtils.getBoolean2("PREF_DEVICE_HAS_SIGHUP", Boolean.valueOf(false));
    }

    public static void saveFreeRideCost(int freeRideCost) {
        PrefUtils.putInt2("PREF_FREE_RIDE_COST", freeRideCost);
    }

    public static long getFreeRideCost() {
        return PrefUtils.getInt2("PREF_FREE_RIDE_COST", 0);
    }

    public static void saveTokenRequestStatus(int status) {
        PrefUtils.putInt2("PREF_TOKEN_REQUEST_STATUS", status);
    }

    public static int getTokenRequestStatus() {
        return (int)PrefUtils.getInt2("PREF_TOKEN_REQUEST_STATUS", 0);
    }
}
