/*
 * Checks which of the KnownBikeApps packages are installed and returns their labels joined by
 * commas, or none when no package is found.
 */
package so.ofo.abroad.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.SystemUtils;

public class InstalledAppsHelper {

    public static String getInstalledAppsNames(Context context) {

        StringBuffer installedApps = new StringBuffer();

        // Order follows HashMap iteration, so label order is not fixed; e.g. two installed apps
        // give label1,label2 in either order.
        for (Map.Entry<String, String> entry: KnownBikeApps.KNOWN_APPS.entrySet()) {
            if (SystemUtils.isAppInstalled(context, entry.getKey())) {

                if (!TextUtils.isEmpty(installedApps.toString())) {
                    installedApps.append(",");
                }
                installedApps.append(entry.getValue());
            }
        }

        if (StringUtils.isEmpty(installedApps.toString())) {
            return "none";
        }
        return installedApps.toString();
    }
}
