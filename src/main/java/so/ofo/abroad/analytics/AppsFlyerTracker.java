/*
 * Forwards user registration, order and custom events to the AppsFlyer library through one private
 * sendEvent, which always passes the application instance, and sends user ids MD5-hashed where it
 * can. init must run before the other methods.
 */
package so.ofo.abroad.analytics;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.Md5Util;
import so.ofo.abroad.utils.SystemUtils;

public class AppsFlyerTracker {
    /**
     * Called from Analytics.init; it first passes the device's Android id, then the application
     * and a key.
     */
    public static void init() {
        com.appsflyer.f.c().a(SystemUtils.getAndroidId(AbroadApplication.getInstance()));
        com.appsflyer.f.c().a(AbroadApplication.getInstance(), "YOUR_APPSFLYER_DEV_KEY");
    }
    public static void registerUser(String uid) {
        // An empty or null uid sends nothing.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Map eventValue = new HashMap();
        try {
            eventValue.put("uid", Md5Util.md5(uid));
            sendEvent("register", eventValue);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, only the last four characters are sent, e.g. uid 12345678
            // gives 5678.
            eventValue.put("uid", uid.substring(uid.length() - 4, uid.length()));
            sendEvent("register", eventValue);
            Logger.logError(e.getMessage());
        }
    }

    public static void trackOrder(String uid, String orderNo, boolean isCreate) {
        Map eventValue = new HashMap();
        try {
            eventValue.put("uid", Md5Util.md5(uid));
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        eventValue.put("orderNo", orderNo);
        // isCreate picks the event name: first_order for a newly created order, order otherwise.
        if (isCreate) {
            sendEvent("first_order", eventValue);
        } else {
            sendEvent("order", eventValue);
        }
    }

    public static void trackEvent(String  eventName, HashMap<String, String> eventValue) {
        sendEvent(eventName, eventValue);
    }

    private static void sendEvent(String eventName, Map data) {
        com.appsflyer.f.c().a(AbroadApplication.getInstance(), eventName, data);
    }
}
