// Stand-in for the Leanplum SDK's entry (com.leanplum.Leanplum), a marketing-automation service; not served by any
// registry. It keeps the app's settings and current state; nothing is sent anywhere, events only go to the log
// (tag Leanplum).
package com.leanplum;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Leanplum {

    static Context context;
    static String appId;
    static String accessKey;
    static String userId;
    static String deviceId;
    static boolean started;
    static String state;
    static boolean statePaused;

    public static void setApplicationContext(Context context) {
        Leanplum.context = context;
    }

    public static void setAppIdForProductionMode(String appId, String accessKey) {
        Leanplum.appId = appId;
        Leanplum.accessKey = accessKey;
    }

    public static void start(Context context) {
        Leanplum.context = context.getApplicationContext();
        started = true;
    }

    public static void setUserId(String userId) {
        Leanplum.userId = userId;
    }

    public static void setDeviceId(String deviceId) {
        Leanplum.deviceId = deviceId;
    }

    public static void track(String event, Map<String, ?> params) {
        Log.d("Leanplum", "track " + event + " " + params);
    }

    public static void advanceTo(String state) {
        Leanplum.state = state;
    }

    public static void pauseState() {
        statePaused = true;
    }

    public static void resumeState() {
        statePaused = false;
    }
}
