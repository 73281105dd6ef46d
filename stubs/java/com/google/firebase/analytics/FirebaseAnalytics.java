// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics); no served version fits the
// support-library era. Nothing is sent: events only go to the log (tag FA) as the SDK's debug logging writes them;
// user properties are kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.v("FA", "Logging event: " + name + ", " + params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
