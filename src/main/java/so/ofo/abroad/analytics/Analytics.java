package so.ofo.abroad.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.leanplum.Leanplum;

import java.util.HashMap;

public class Analytics {

    private static GrowingIoTracker growingIoTracker;
    private static FirebaseTracker firebaseTracker;

    public static void init(Application application) {
        growingIoTracker = GrowingIoTracker.getInstance(application);
        firebaseTracker = FirebaseTracker.getInstance(application);
        AppsFlyerTracker.init();
    }


    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     */
    public static void trackView(String pageName, String eventName) {
        Analytics.trackView(pageName, eventName, null);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     * @param data event data
     */
    public static void trackView(String pageName, String eventName, HashMap<String, String> data) {
        Analytics.track(pageName, eventName, "view", data);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     */
    public static void trackClick(String pageName, String eventName) {
        Analytics.trackClick(pageName, eventName, null);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     * @param data event data
     */
    public static void trackClick(String pageName, String eventName, HashMap<String, String> data) {
        Analytics.track(pageName, eventName, "click", data);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     */
    public static void trackStatus(String pageName, String eventName) {
        Analytics.trackStatus(pageName, eventName, null);
    }


    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     * @param data event data
     */
    public static void trackStatus(String pageName, String eventName, HashMap<String, String> data) {
        Analytics.track(pageName, eventName, "status", data);
    }


    /**
     * 统计App事件
     * @param eventName the name of the event that has occurred
     * @param data event data
     */
    public static void trackAppEvent(String eventName, HashMap<String, String> data)
    {
        Analytics.track("App", eventName, "app", data);
    }


    public static void trackAppEvent(String pageName, String eventName, HashMap<String, String> data) {
        trackAppAction(pageName, eventName, data);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     */
    public static void trackAppAction(String pageName, String eventName) {
        Analytics.trackAppAction(pageName, eventName, null);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     * @param data event data
     */
    public static void trackAppAction(String pageName, String eventName, HashMap<String, String> data) {
        Analytics.track(pageName, eventName, "app", data);
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     * @param eventType 事件类型，clcik，app，view
     * @param data event data
     */
    private static void track(String pageName, String eventName, String eventType, HashMap<String, String> data) {
        growingIoTracker.logEvent(pageName, eventName, eventType, data);
        firebaseTracker.logEvent(pageName, eventName, eventType, data);
    }

    /**
     * 推送给LeanPlum
     * @param pageName page name, prefixed to the event name when not empty
     * @param eventId event name
     * @param eventType page view, click, app, status
     * @param data event data
     */
    public static void sendEvent(String pageName, String eventId, String eventType, HashMap<String, String> data) {
        String newEventName = eventId;
        if (!TextUtils.isEmpty(pageName)) {
            newEventName = pageName + "_" + eventId;
        }
        HashMap<String, String> tdData = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        tdData.put("eventType", eventType);
        Leanplum.track(newEventName, tdData);
    }

    public static void registerUser(String uid) {
        AppsFlyerTracker.registerUser(uid);
    }

    public static void trackOrder(String uid, String orderNo, boolean isCreate) {
        AppsFlyerTracker.trackOrder(uid, orderNo, isCreate);
    }

    public static void trackAppsFlyerEvent(String eventName, HashMap<String, String> eventValue) {
        AppsFlyerTracker.trackEvent(eventName, eventValue);
    }
}
