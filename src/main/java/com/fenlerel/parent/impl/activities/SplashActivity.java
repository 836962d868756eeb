/*
 * Starts the app. It stores a default server address if none is saved, and when no Firebase token
 * is saved it creates the default notification channel on Android 8.0 and later. It also asks
 * Firebase for a token to save in shared preferences. On each resume it waits 500 ms and posts the
 * app name and version to the update endpoint, and onComplete then shows an update or timeout
 * dialog, or opens LoginActivity or MainActivity depending on whether a login token is stored. The
 * token fetch and the update check run independently, so routing does not wait for the Firebase
 * token.
 */
package com.fenlerel.parent.impl.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.UpdateAppModel;
import com.fenlerel.parent.impl.parsers.UpdateParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements IAsyncCaller {

    /**
     * Built from the canonical class name and used as the tag of the dialogs shown here.
     */
    public static String TAG = SplashActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The default is written only when nothing is stored yet, so an address saved earlier is
        // kept.
        if (Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "APP_SERVER_URL"))) {
            Utility.setSharedPrefStringData(this, "APP_SERVER_URL", "https://schoolportal.example/api/v1.0");
        }

        if (Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"))) {

            // Notification channels exist only from API 26. Here a channel is created only while
            // no token is saved, which is normally the first launch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_name);
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }
        getFireBaseToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen repeats the update check after the
        // 500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAppApiCall();
            }
        }, 500);
    }

    /* Fetches the Firebase token and stores it in the shared preferences */
    public void getFireBaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure a toast is shown and nothing is stored, so "FIREBASE_TOKEN"
                        // stays empty and the channel step runs again on the next launch.
                        if (!task.isSuccessful()) {
                            Utility.showToastMessage(SplashActivity.this, "getInstanceId failed" + task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        Utility.setSharedPrefStringData(SplashActivity.this, "FIREBASE_TOKEN", token);
                    }
                });
    }

    /**
     * Check for update app
     */

    private void updateAppApiCall() {
        JSONObject json = new JSONObject();
        try {
            // The body is {"Application":"PARENT","AppVersion":"5.0"}; the version is written in
            // the code, not read from the installed package.
            json.put("Application", "PARENT");
            json.put("AppVersion", "5.0");
            UpdateParser parser = new UpdateParser();
            ServerIntractorAsync serverIntractor = new ServerIntractorAsync(this, Utility.getResourcesString
                    (this, R.string.please_wait),
                    false, "/getAppUpdateInfo", json, APIConstants.REQUEST_TYPE.POST, this, parser);
            Utility.execute(serverIntractor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Model model) {

        if (model != null) {

            // Only this exact connection-failure text shows the "timed out" dialog. Any other
            // reply that is not an UpdateAppModel is ignored, and the splash screen stays open.
            if (model.getMessage().equals("We are unable to connect the internet. Please check your connection and try again.")) {
                Utility.showDialog(this, TAG, "", "timed out", "", "", null);

            } else if (model instanceof UpdateAppModel) {
                UpdateAppModel updateAppModel = (UpdateAppModel) model;
                // A forced update and an optional update both show the same dialog and keep the
                // splash screen open; routing happens only when neither flag is set.
                if (updateAppModel.isForceUpdateApp()) {
                    Utility.showDialog(this, TAG, "", "Please update the parent app to use new features.", "", "", null);
                } else {
                    if (updateAppModel.isUpdateApp()) {
                        Utility.showDialog(this, TAG, "", "Please update the parent app to use new features.", "", "", null);
                    } else {
                        // An empty stored "TOKEN" sends the user to LoginActivity, and any stored
                        // value sends them to MainActivity. finish then removes the splash screen
                        // from the back stack.
                        if (Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "TOKEN"))) {
                            Intent mIntent = new Intent(this, LoginActivity.class);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(this, MainActivity.class);
                            startActivity(mIntent);
                        }
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared progress dialog so it does not outlive this activity.
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }
}
