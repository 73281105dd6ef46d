/*
 * Static holder for the Context that BLEModule sets when it is built and clears on teardown;
 * getContext returns null before and after.
 */
package so.ofo.bluetooth;

import android.content.Context;

/**
 * Context Provider
 */

public class ContextProvider {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void destroy() {
        sContext = null;
    }
}
