/*
 * Checks UrlLauncher.openUrl in three steps. With nothing able to view the link, no activity
 * starts. Once a browser activity is registered, a VIEW intent for the link starts with the Custom
 * Tabs session extra. Called with the application instead of an activity, the started intent
 * carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.zenvevel.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlLauncherTest {
    private static final String URL = "https://www.example.com/terms";

    @Test
    public void opensTheLinkInACustomTabOnlyWhenABrowserIsThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlLauncher.openUrl(activity, URL);
        // No activity handles VIEW intents yet, so openUrl must not start anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // addActivityIfNotPresent only makes the activity known. Without this filter for VIEW with
        // the http scheme, no resolver query would return it.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        UrlLauncher.openUrl(activity, URL);
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(URL), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // An application context has no task of its own, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK. This last check expects openUrl to add that flag.
        UrlLauncher.openUrl(app, URL);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
