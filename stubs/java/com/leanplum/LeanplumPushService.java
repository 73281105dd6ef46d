// Stand-in for Leanplum's LeanplumPushService (com.leanplum); not served by any registry. It keeps the push settings;
// no push service is reached.
package com.leanplum;

public class LeanplumPushService {

    static String gcmSenderId;
    static LeanplumPushNotificationCustomizer customizer;

    public static void setGcmSenderId(String senderId) {
        gcmSenderId = senderId;
    }

    public static void setCustomizer(LeanplumPushNotificationCustomizer customizer) {
        LeanplumPushService.customizer = customizer;
    }
}
