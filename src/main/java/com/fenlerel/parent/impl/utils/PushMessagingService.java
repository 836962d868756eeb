package com.fenlerel.parent.impl.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the school's pushes and hands each text to the open class screen as the local
 * broadcast "pushNotification" with the text in the extra "message".
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        Utility.showLog("PUSH", message);
        if (!Utility.isValueNullOrEmpty(message)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification").putExtra("message", message));
        }
    }

    @Override
    public void onNewToken(String token) {
        Utility.setSharedPrefStringData(this, Constants.FIREBASE_TOKEN, token);
    }
}
