// Stand-in for the GrowingIO analytics SDK entry (com.growingio.android.sdk.collection.GrowingIO); not served by any
// registry. Nothing is sent anywhere: events only go to the log (tag GIO), the user id and position are only kept.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    String userId;
    double latitude;
    double longitude;

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventName, JSONObject variables) {
        Log.d("GIO", "track " + eventName + " " + variables);
        return this;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO setGeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }
}
