// Stand-in for the AppsFlyer SDK's AppsFlyerLib (install attribution), under the shortened name com.appsflyer.f that
// analytics/AppsFlyerTracker calls: c() = getInstance, a(String) = setAndroidIdData, a(Application, String) =
// startTracking, a(Context, String, Map) = trackEvent. Not served by any registry; nothing is sent, events only go to
// the log (tag AppsFlyer).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class f {

    private static final f INSTANCE = new f();

    String androidId;
    String devKey;

    public static f c() {
        return INSTANCE;
    }

    public void a(String androidId) {
        this.androidId = androidId;
    }

    public void a(Application application, String devKey) {
        this.devKey = devKey;
    }

    public void a(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
    }
}
