/*
 * Sends one event to Firebase Analytics for each Analytics.track call. The event name is prefixed
 * with the page, and the event type plus the BaseTracker parameters are packed into a Bundle as
 * string extras. Any exception is logged and swallowed.
 */
package so.ofo.abroad.analytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import so.ofo.abroad.utils.Logger;

class FirebaseTracker extends BaseTracker {

    private static String TAG = "friebaseTrack";
    private FirebaseAnalytics firebaseAnalytics;
    private static FirebaseTracker instance;

    /**
     * Lazily created singleton; the Firebase handle comes from the first application passed, and
     * later arguments are ignored.
     */
    public static FirebaseTracker getInstance(Application application) {
        if (instance == null) {
            instance = new FirebaseTracker();
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param pageName 页面名称
     * @param eventName the name of the event that has occurred
     * @param eventType 事件类型，clcik，app，view
     * @param data event data
     */
    public void logEvent(String pageName, String eventName, String eventType, HashMap<String, String> data) {

        // 给事件名加上页面前缀
        String newEventName = TextUtils.isEmpty(pageName) ? eventName : pageName + "_" + eventName;

        // Event name example: page Home and event scan give Home_scan, while an empty page leaves
        // scan.
        try {
            Bundle bundle = new Bundle();

            // 事件类型
            bundle.putString("eventType", eventType);

            //公共参数与自定义参数
            HashMap<String, String> outPutData = buildParams(pageName, data);
            if (outPutData != null && outPutData.size() > 0) {
                for (Map.Entry<String, String> entry: outPutData.entrySet()) {
                    // These entries are written after eventType, so a data key named eventType
                    // replaces it.
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }

            firebaseAnalytics.logEvent(newEventName, bundle);

            Logger.logInfo(TAG, "pageName:" + pageName + "; eventName:" + eventName + "; data:" + bundle.toString());
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }
}
