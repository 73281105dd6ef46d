/*
 * Receives Firebase Cloud Messaging events; both overrides only call the base class and add no
 * handling of received or sent messages.
 */
package so.ofo.abroad.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);

    }
}
