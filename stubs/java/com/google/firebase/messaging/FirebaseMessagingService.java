// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging); no served version
// fits the support-library era. A plain Service: no message arrives without Firebase.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
