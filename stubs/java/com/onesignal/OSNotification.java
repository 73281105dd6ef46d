// Stand-in for OneSignal's OSNotification (com.onesignal), a received push; not served by any registry.
package com.onesignal;

public class OSNotification {
}
