// Stand-in for OneSignal's OSNotificationOpenResult under the shortened name com.onesignal.y that push/PushManager
// uses; not served by any registry.
package com.onesignal;

public class y {
}
