/*
 * Sticky service that runs syncData every five seconds on the main thread. Each start posts a
 * runnable that calls syncData and reposts itself, and onDestroy removes it. When started with the
 * action "STARTSESSION" on Android O or later, it also creates a notification channel and moves to
 * the foreground with a notification that opens JoinVRoomActivity.
 */
package com.fenlerel.parent.impl.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fenlerel.parent.impl.activities.JoinVRoomActivity;

public class VRoomService extends Service {

    /**
     * The same id must be used to create the channel and to build the notification, or the
     * notification has no channel on O and later.
     */
    public static final String CHANNEL_ID = "iCueVRoomChannel";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Handler binds to the main looper, because onStartCommand runs on the main thread.
        mHandler = new Handler();
        // The runnable runs once right away and then every DEFAULT_SYNC_INTERVAL.
        mHandler.post(runnableService);
        syncData();
        // Foreground mode is entered only for this action on O and later. The intent can be null
        // when the system restarts a sticky service, which is why that check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && "STARTSESSION".equals(intent.getAction())) {
            createNotificationChannel();
            Intent notificationIntent = new Intent(this, JoinVRoomActivity.class);
            // Request code 0 and flags 0: repeated starts reuse the same pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("iCue LIVE CLASS")
                    .setSmallIcon(android.R.drawable.presence_video_online)
                    .setContentIntent(pendingIntent)
                    .build();
            // Id 1 identifies the foreground notification; a later call with the same id replaces
            // it.
            startForeground(1, notification);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which may pass
        // a null intent to this method.
        return START_STICKY;
    }

    private Handler mHandler;

    private synchronized void syncData() {
    }

    @Override
    public void onDestroy() {
        // Without this, runnableService keeps reposting itself on the main looper after the
        // service is destroyed. mHandler is null if onStartCommand never ran.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnableService);
        }
        super.onDestroy();
    }
    private Runnable runnableService = new Runnable() {
        @Override
        public void run() {
            // just do syncdata every 5 seconds
            syncData();
            // Reposting at the end of each run keeps the loop going until onDestroy removes the
            // callback.
            mHandler.postDelayed(runnableService, DEFAULT_SYNC_INTERVAL);
        }
    };
    /**
     * In milliseconds: 5 × 1000 = 5000, that is five seconds.
     */
    public static final long DEFAULT_SYNC_INTERVAL = 5 * 1000;

    private void createNotificationChannel() {
        // This repeats the caller's version check, so the method needs no precondition from any
        // other caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "iCueVRoom Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel with an id that already exists does not create a second one, so
            // repeated starts are harmless here.
            manager.createNotificationChannel(serviceChannel);
        }
    }
}
