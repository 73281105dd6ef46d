// Stand-in for OneSignal's OSPermissionSubscriptionState (com.onesignal); not served by any registry.
// a() = getSubscriptionStatus.
package com.onesignal;

public class OSPermissionSubscriptionState {

    final OSSubscriptionState subscriptionStatus = new OSSubscriptionState();

    public OSSubscriptionState a() {
        return subscriptionStatus;
    }
}
