// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging); no served version fits the
// support-library era. The app reads nothing from it.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
