// Stand-in for Leanplum's LeanplumActivityHelper (com.leanplum); not served by any registry. Leanplum's activity
// tracking is not rebuilt: nothing is registered.
package com.leanplum;

import android.app.Application;

public class LeanplumActivityHelper {

    public static void enableLifecycleCallbacks(Application app) {
    }
}
