package com.zenvevel.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

class BrowserAvailability {

    // Whether some activity can handle a web link; assumes yes if the lookup fails.
    protected static boolean isBrowserAvailable(Context context) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.host.example"));
            ResolveInfo ri = context.getPackageManager().resolveActivity(it, 0);
            // A missing match, or a match with an empty package name, counts as no browser.
            String packageName = ri != null ? ri.activityInfo.packageName : "";
            return !TextUtils.isEmpty(packageName);
        } catch (Exception e) {
            return true;
        }
    }
}
