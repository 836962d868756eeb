// Stand-in for Firebase Cloud Messaging (firebase-messaging): the push service cannot be had. Only the members the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push receiver. No push arrives on its own: the host delivers one by calling
 * {@link #onMessageReceived(RemoteMessage)} on the started service, and a new token by calling
 * {@link #onNewToken(String)}.
 */
public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called with each push message. Does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when this install's token changes. Does nothing unless overridden. */
    public void onNewToken(String token) {
    }

    /** Nothing binds to this service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
