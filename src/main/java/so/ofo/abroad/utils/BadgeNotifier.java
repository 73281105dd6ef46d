/*
 * Sends the unread count as a BADGE_COUNT_UPDATE broadcast that names the app's launch activity.
 * Launchers that listen for it put the number on that icon.
 */
package so.ofo.abroad.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts the unread count on the launcher icon through the badge broadcast that launchers listen to.
 */
public class BadgeNotifier {

    public static void setCount(Context context, int count, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Nothing is sent when the package has no launch intent, or the intent has no component.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        // The package name and the class name together tell the launcher which icon to badge.
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    /** Same as setCount. */
    public static void update(Context context, int count, int iconRes) {
        setCount(context, count, iconRes);
    }
}
