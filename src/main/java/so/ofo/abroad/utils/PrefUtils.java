/*
 * Stores app settings in the application's private SharedPreferences file "Ofo", either as
 * primitive values or as objects serialized to JSON with Gson. Country, country config and user
 * info have static memory caches: setters update a cache together with its stored copy, and
 * getters fill it lazily on first read. clearAll removes a fixed set of keys and empties all three
 * caches. Object reads and writes share one lock. The primitive setters commit synchronously,
 * while remove applies asynchronously. Some flags are kept per user by appending the stored phone
 * number to the key.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.UserInfo;

@NBSInstrumented
public class PrefUtils {
    /**
     * Serializes putObject and getObject with each other; remove and the primitive helpers do not
     * take this lock.
     */
    private static Object prefLock = new Object();
    private static UserInfo userInfoCache;
    private static CountryConfig configCache;
    private static CountryBean countryCache;

    /**
     * Evaluated once at class load, so it keeps the number stored at that moment, with an empty
     * suffix if none was stored. It needs the application instance to exist already.
     */
    public static final String BIKE_NOTICE_KEY = "use_bike_notice_has_show" + getUserTel();

    public static SharedPreferences getPrefs() {
        return AbroadApplication.getInstance().getSharedPreferences("Ofo", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * 保存对象
     */
    public static void putObject(final String key, final Object o) {
        // A null object, or one whose toString is empty, is not saved, and the previously stored
        // value stays in place.
        if (o == null || TextUtils.isEmpty(o.toString())) {
            return;
        }
        synchronized (prefLock) {
            SharedPreferences.Editor editor = getPrefs().edit();

            Gson gson = new Gson();
            String json = NBSGsonInstrumentation.toJson(gson, o);
            editor.putString(key, json);
            // apply writes to disk asynchronously, while reads through the same prefs see the new
            // value at once.
            editor.apply();
        }
    }

    public static void remove(final String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(key);
        editor.apply();
    }

    public static <T> T getObject(final String key, Class<T> clazz) {
        synchronized (prefLock) {
            try {
                String jsonString = getPrefs().getString(key, null);
                // Logs the key and the raw JSON on every read.
                Logger.logInfo("ofoShareP", "key:" + key + ",jsonString:" + jsonString);
                // A missing or blank value gives null, and so does any Gson parse error through
                // the catch below.
                if (jsonString == null || jsonString.trim().length() <= 0) {
                    return null;
                }

                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, jsonString, clazz);
            } catch (Exception e) {
                Logger.logError("ofoShareP", e.getMessage());
                return null;
            }
        }
    }

    /**
     * 设置缓存国家
     */
    public static void setCountry(CountryBean country) {
        // The cache is set even when putObject skips a null object. A null country therefore
        // empties the cache but leaves the stored value, which getCountry then reloads.
        PrefUtils.countryCache = country;
        putObject("User_Country", country);
    }

    public static CountryBean getCountry() {
        if (countryCache == null) countryCache = getObject("User_Country", CountryBean.class);
        // Never returns null. With nothing stored, a new CountryBean is returned but not cached,
        // so each later call reads prefs again.
        return countryCache != null ? countryCache : new CountryBean();
    }

    public static void setCountryConfig(CountryConfig config) {
        PrefUtils.configCache = config;
        putObject("country_config", config);
    }

    public static CountryConfig getCountryConfig() {
        if (configCache == null) configCache = getObject("country_config", CountryConfig.class);
        // May return null when nothing is stored; unlike getCountry there is no default object.
        return configCache;
    }

    public static void setUserInfo(UserInfo userInfo) {
        PrefUtils.userInfoCache = userInfo;
        putObject("User_Info", userInfo);
    }

    public static UserInfo getUserInfo() {
        if (userInfoCache == null) userInfoCache = getObject("User_Info", UserInfo.class);
        return userInfoCache;
    }

    /**
     * Banner, lock and GDPR objects have no cache, so each get reads and parses the JSON again.
     */
    public static void setBanner(BannerBean banner) {
        putObject("BANNER_INFO", banner);
    }

    public static BannerBean getBanner() {
        return getObject("BANNER_INFO", BannerBean.class);
    }

    public static void setLock(Lock lock){
        putObject("Lock_Info",lock);
    }

    public static void setGdpr(GdprBean gdpr) {
        putObject("Gdpr_Info", gdpr);
    }

    public static GdprBean getGdpr() {
        return getObject("Gdpr_Info", GdprBean.class);
    }

    public static void clearGdpr() {
        remove("Gdpr_Info");
    }

    public static Lock getLock(){
        return getObject("Lock_Info", Lock.class);
    }

    /**
     * Each key is removed with its own apply. User_Info and User_Country are not in the list, so
     * after the caches are reset getUserInfo and getCountry read those stored objects back.
     */
    public static void clearAll() {
        remove("User_Token");
        remove("country_config");
        remove("ADS_ID");
        remove("BANNER_INFO");
        remove("SAVE_PUSH_TOKEN_STATUS");
        remove("inviteFriendsCount");
        remove("FreeRidesCount");
        remove("RecordTitleMore");
        remove("InviteFriendTitle");
        remove("PRICE_POP_UP");
        remove("GDPR_FINISH");

        userInfoCache = null;
        configCache = null;
        countryCache = null;

        remove("Gdpr_Info");
        remove("ACTIVE_STATUS");
        remove("SHOW_DRAWER_GUIDE");
    }

    public static void putString2(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        // commit writes synchronously on the calling thread, unlike the apply used by putObject
        // and remove.
        editor.putString(key, value).commit();
    }

    public static String getString2(String key, String value) {
        return getPrefs().getString(key, value);
    }

    public static void putBoolean2(String key, Boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value).commit();
    }

    public static Boolean getBoolean2(String key, Boolean value) {
        SharedPreferences pref = getPrefs();
        return pref.getBoolean(key, value);
    }

    public static void putLong2(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value).commit();
    }

    public static long getLong2(String key, long value) {
        SharedPreferences pref = getPrefs();
        return pref.getLong(key, value);
    }

    public static void putInt2(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value).commit();
    }

    /**
     * Reads an int and widens it to long.
     */
    public static long getInt2(String key, int value) {
        SharedPreferences pref = getPrefs();
        return pref.getInt(key, value);
    }

    /**
     * The methods without the 2 suffix forward to the suffixed ones with no extra behavior.
     */
    public static String getString(String key, String value) {
        return getString2(key, value);
    }

    public static boolean getBoolean(String key, boolean value) {
        return getBoolean2(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public static long getLong(String key, long value) {
        return getLong2(key, value);
    }

    public static void putLong(String key, long value) {
        putLong2(key, value);
    }

    public static long getInt(String key, int value) {
        return getInt2(key, value);
    }

    /**
     * Empty when no number is stored, which makes the per-user keys below equal to their bare
     * prefix.
     */
    private static String getUserTel() {
        return getString2("User_Tel", "");
    }

    public static boolean isFirstScanScooter() {
        // Defaults to true, so it reports a first time until setFirstScanScooterShown writes false
        // for the same user key.
        return getPrefs().getBoolean("FIRST_SCAN_SCOOTER" + getUserTel(), true);
    }

    public static void setFirstScanScooterShown() {
        putBoolean2("FIRST_SCAN_SCOOTER" + getUserTel(), false);
    }

    public static boolean isFirstShowLtaGuide() {
        return getPrefs().getBoolean("FIRST_SHOW_LTA_GUIDE" + getUserTel(), true);
    }

    public static void setFirstShowLtaGuideShown() {
        putBoolean2("FIRST_SHOW_LTA_GUIDE" + getUserTel(), false);
    }
}
