/*
 * Opens a link in a Custom Tab with a black toolbar and the page title, but only when
 * BrowserAvailability finds a handler for web links; otherwise nothing opens.
 */
package com.zenvevel.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;

/**
 * Opens a link in a Custom Tab when a browser is available.
 */

public class UrlLauncher {

    public static void openUrl(Context context, String url) {
        // A null context or an empty url returns before any intent is built.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(context.getResources().getColor(android.R.color.black));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        Uri uri = Uri.parse(url);

        if (BrowserAvailability.isBrowserAvailable(context)) {
            if (context instanceof Activity) {
                customTabsIntent.launchUrl(context, uri);
            } else {
                Intent intent = customTabsIntent.intent;
                // Outside an Activity, starting an activity needs FLAG_ACTIVITY_NEW_TASK, so the
                // tab's intent is started by hand with the link as its data.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                // The overload with the animation bundle needs API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, customTabsIntent.startAnimationBundle);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }
}
