/*
 * Fixed map from an Android package name to the short label InstalledAppsHelper reports for that
 * installed app.
 */
package so.ofo.abroad.analytics;

import java.util.HashMap;

public class KnownBikeApps {

    public static final HashMap<String, String> KNOWN_APPS = new HashMap<>();

    static {
        KNOWN_APPS.put("com.mobike.mobikeapp", "mobike");
        KNOWN_APPS.put("com.limebike", "limebike");
        KNOWN_APPS.put("com.obike", "obike");
    }

}
