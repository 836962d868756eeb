// Stand-in for Firebase Instance ID (firebase-iid): the instance-ID service needs Play services and Google's servers. Only the members the app calls.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Hands out this install's instance id and token. Both are random, made on first use and kept in
 * a preferences file of the application, so they stay the same until the app's data is cleared.
 * No server is asked.
 */
public class FirebaseInstanceId {

    /** Preferences file that holds the id and token of this install. */
    static final String PREFS_NAME = "instance_id_standin";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Used only when no application is running (plain JVM code): then the values last for the process. */
    private static String processId;
    private static String processToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Completes at once with this install's id and token. As with any completed task, listeners
     * added with {@code addOnCompleteListener} are called on the main thread.
     */
    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        try {
            final String[] values = loadOrCreate();
            source.setResult(new InstanceIdResult() {
                @Override
                public String getToken() {
                    return values[1];
                }

                @Override
                public String toString() {
                    return "InstanceIdResult{id=" + values[0] + "}";
                }
            });
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Returns {id, token}, creating and storing them on first use. */
    private static synchronized String[] loadOrCreate() {
        // The application is found through the framework's current-application hook, so the
        // app's code does not have to hand over a context.
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            if (processId == null) {
                processId = newId();
                processToken = newToken(processId);
            }
            return new String[]{processId, processToken};
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        String token = prefs.getString(KEY_TOKEN, null);
        if (id == null || token == null) {
            id = newId();
            token = newToken(id);
            prefs.edit().putString(KEY_ID, id).putString(KEY_TOKEN, token).commit();
        }
        return new String[]{id, token};
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    }

    /** A token in the usual two-part shape: the instance id, a colon, then random text. */
    private static String newToken(String id) {
        return id + ":" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }
}
