// Stand-in for OneSignal's OSSubscriptionState (com.onesignal); not served by any registry. a() = getUserId: the
// player id OneSignal's server gives a device; with no server it stays null.
package com.onesignal;

public class OSSubscriptionState {

    String userId;

    public String a() {
        return userId;
    }
}
