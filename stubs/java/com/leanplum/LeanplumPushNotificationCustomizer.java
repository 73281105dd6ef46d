// Stand-in for Leanplum's LeanplumPushNotificationCustomizer (com.leanplum); not served by any registry.
package com.leanplum;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public interface LeanplumPushNotificationCustomizer {
    void customize(NotificationCompat.Builder builder, Bundle notificationPayload);
}
