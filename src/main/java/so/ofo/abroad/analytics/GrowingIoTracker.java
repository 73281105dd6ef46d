/*
 * Sends each event to GrowingIO as a JSON object holding the event type and the parameters from
 * BaseTracker. The event name is pageName_eventName, or just eventName when the page is empty.
 * getInstance starts the GrowingIO library once, with a fixed channel, before the first instance
 * exists, and logEvent depends on that start through GrowingIO.getInstance.
 */
package so.ofo.abroad.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.abroad.utils.Logger;

class GrowingIoTracker extends BaseTracker {

    private static String TAG = "growingIoTrack";
    private static GrowingIoTracker instance;

    public static GrowingIoTracker getInstance(Application application) {
        // The library is started only on this first call; later application arguments have no
        // effect.
        if (instance == null) {
            GrowingIO.startWithConfiguration(application, new Configuration()
                    .useID()
                    .trackAllFragments()
                    .setChannel("Google Play"));
            instance = new GrowingIoTracker();
        }
        return instance;
    }

    /* pageName      页面名称
    * eventName     事件名称
    * eventType    event type，如：clcik，app，view
    * */
    public void logEvent(String pageName, String eventName, String eventType, HashMap<String, String> data) {
        String newEventName = eventName;

        if (!TextUtils.isEmpty(pageName)) {
            newEventName = pageName + "_" + eventName;
        }
        GrowingIO growingIO = GrowingIO.getInstance();
        // Only JSONException is caught here. Any other exception reaches Analytics.track, which
        // calls this tracker before Firebase, so that event would not reach Firebase.
        try {
            JSONObject growingTrackData = new JSONObject();

            //事件类型
            growingTrackData.put("eventType", eventType);

            //公共参数与自定义参数
            HashMap<String, String> outPutData = buildParams(pageName, data);
            if (outPutData != null && outPutData.size() > 0) {
                for (Map.Entry<String, String> entry: outPutData.entrySet()) {
                    // As in the Firebase tracker, a data key named eventType overwrites the one
                    // put above.
                    growingTrackData.put(entry.getKey(), entry.getValue());
                }
            }
            growingIO.track(newEventName, growingTrackData);

            Logger.logInfo(TAG, "pageName:" + pageName + "; eventName:" + eventName + "; growingTrackData:" + growingTrackData.toString());
        } catch (JSONException e) {
            Logger.logError(e.toString());
        }
    }
}
