/*
 * Base class for the parent app's screens: it sets up the toolbar, confirms logout in a dialog,
 * and receives parsed server results in onComplete. A successful login result registers the
 * Firebase device token with the server, fetching the token first when none is stored. A "success"
 * from that registration opens MainActivity and clears the task. A "401" instead triggers reLogin,
 * which resubmits stored credentials. reLogin is limited by the static Constants.RE_LOGIN counter,
 * which is reset whenever a login result arrives. Static fields expose the most recently created
 * instance as the callback for other code.
 */
package com.fenlerel.parent.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.IServerIssueApiCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.LoginParser;
import com.fenlerel.parent.impl.parsers.OtpParser;
import com.fenlerel.parent.impl.parsers.UpdateRegTokenParser;
import com.fenlerel.parent.impl.parsers.UpdateStatusParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements IAsyncCaller, IServerIssueApiCaller {

    private ImageView iv_logout;
    private ImageView iv_logo;
    /**
     * Overwritten in every onCreate, so it points at the last created subclass instance, and it
     * stays null until the first one is created.
     */
    private static IServerIssueApiCaller mIServerIssueApiCaller;
    private static IAsyncCaller mIAsyncCaller;
    /**
     * Set only by setToolbarData, and showDialog builds its dialog from it, so setToolbarData must
     * run before the logout dialog can be shown.
     */
    private Context mContext;
    private TextView tv_toolbar_title;
    public Dialog dialog;
    /**
     * Holds the last login result; the token-update "success" branch reads its id, so a login
     * result must reach this same instance before that response.
     */
    public LoginModel mLoginModel;

    public static IServerIssueApiCaller getInstance() {
        return mIServerIssueApiCaller;
    }

    public static IAsyncCaller getIAsyncCallerInstance() {
        return mIAsyncCaller;
    }

    /**
     * Call after setContentView with a layout containing iv_logo, iv_logout and tv_toolbar_title.
     * isVisible shows or hides the logout button, and isHasBack makes a tap on the logo act as
     * Back.
     */
    public void setToolbarData(Context context, String title, boolean isVisible, final boolean isHasBack) {
        mContext = context;
        iv_logo = findViewById(R.id.iv_logo);
        iv_logout = findViewById(R.id.iv_logout);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(title);
        iv_logout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showLog("LOGOUT", "CLICKED");
                showDialog();
            }
        });

        iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHasBack) {
                    onBackPressed();
                }
            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the shared callback returned by getInstance and
        // getIAsyncCallerInstance.
        mIServerIssueApiCaller = this;
        mIAsyncCaller = this;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the logout confirmation from the reusable dialog layout, hiding the title, author and
     * "by" views. Cancel only dismisses the dialog, while OK dismisses it and then sends the
     * logout request.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reusable_dialog);
        final ScrollView sc_title_panel = dialog.findViewById(R.id.scroll_title);
        sc_title_panel.setVisibility(View.VISIBLE);
        final ImageView iv_logo = dialog.findViewById(R.id.iv_icue_icon);
        iv_logo.setVisibility(View.VISIBLE);
        final TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setTypeface(Utility.getRobotoRegularTypeFace(this), Typeface.BOLD);
        tv_dialog_title.setVisibility(View.GONE);
        final TextView tv_dialog_desc = dialog.findViewById(R.id.tv_dialog_desc);
        tv_dialog_desc.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_dialog_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sp));
        final TextView tv_created_by = dialog.findViewById(R.id.tv_created_by);
        tv_created_by.setVisibility(View.GONE);
        final TextView tv_by = dialog.findViewById(R.id.tv_by_text);
        tv_by.setVisibility(View.GONE);
        final TextView btnOk = dialog.findViewById(R.id.tv_ok);
        btnOk.setTypeface(Utility.getRobotoLightTypeFace(this));
        final TextView btnCancel = dialog.findViewById(R.id.tv_cancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_dialog_desc.setText("Are you sure you want to logout?");
        // Touches outside the dialog do not close it, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false);

        // These asset fonts are loaded on every call and replace the typefaces set through Utility
        // a few lines above.
        Typeface roboto_light = Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Light.ttf");
        Typeface roboto_regular = Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Regular.ttf");

        tv_dialog_desc.setTypeface(roboto_light);
        tv_created_by.setTypeface(roboto_light);
        tv_by.setTypeface(roboto_light);
        tv_dialog_title.setTypeface(roboto_regular);

        dialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logoutApi();
            }
        });

    }


    /**
     * Posts the stored login id, Firebase token and primary contact to /logout, parsing the reply
     * with OtpParser. A JSON error is only logged, and no request is sent.
     */
    private void logoutApi() {
        JSONObject tempJsonObject = new JSONObject();
        try {
            tempJsonObject.put("StudentId", Utility.getSharedPrefStringData(
                    this, "LOGIN_ID"));
            tempJsonObject.put("DeviceId", Utility.getSharedPrefStringData(
                    this, "FIREBASE_TOKEN"));
            tempJsonObject.put("MobileNumber", Utility.getSharedPrefStringData(
                    this, "PRIMARY_CONTACT"));

            OtpParser mParser = new OtpParser();
            // The activity is passed both as the context and as the caller that receives the
            // parsed result.
            ServerIntractorAsync serverIntractorAsync = new ServerIntractorAsync(
                    BaseActivity.this, Utility.getResourcesString(this, R.string.please_wait),
                    true,
                    "/logout",
                    tempJsonObject,
                    APIConstants.REQUEST_TYPE.POST, BaseActivity.this,
                    mParser);
            Utility.execute(serverIntractorAsync);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the result type. Login results lead to token registration, and token-update
     * results lead to the main screen or a re-login; any other model type is ignored here.
     */
    @Override
    public void onComplete(Model model) {

        if (model instanceof LoginModel) {
            mLoginModel = (LoginModel) model;
            // On status 200 a stored token is reused directly; otherwise one is fetched first and
            // then sent. Any other status shows the server's message.
            if (mLoginModel.getStatusCode() == 200) {
                if (!Utility.isValueNullOrEmpty(
                        Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"))) {
                    sendFirebaseTokenToApi(mLoginModel.getStudents());
                } else {
                    getFireBaseToken(mLoginModel.getStudents());
                }
            } else {
                Utility.showDialog(this, "", "", mLoginModel.getMessage(), "", "", null);
            }

            // Reset after every login result, success or not, so each later 401 starts a fresh run
            // of reLogin attempts.
            Constants.RE_LOGIN = 0;

        } else if (model instanceof UpdateRegModelModel) {
            UpdateRegModelModel mUpdateRegModelModel = (UpdateRegModelModel) model;
            // A "401" message means the session needs a new login; reLogin sends it, and its
            // result re-enters this method as a LoginModel.
            if (mUpdateRegModelModel.getMessage().equals("401")) {
                reLogin();
            } else {
                if (mUpdateRegModelModel.getMessage().equals("success")) {
                    startActivity(new Intent(this, MainActivity.class));
                    // finishAffinity closes every activity in this task, so MainActivity becomes
                    // the only screen left.
                    finishAffinity();
                    /*Storing first student id */
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
                } else {
                    Utility.showToastMessage(this, "login error please try after some time");
                }
                // Runs for both success and failure, so a failed token update also closes the
                // current screen.
                finish();
            }

        }
    }

    /**
     * The listener runs later, after this method has returned; the models list is captured for the
     * follow-up call.
     */
    public void getFireBaseToken(ArrayList<StudentModel> models) {
        FirebaseInstanceId.getInstance().getInstanceId().
                addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure nothing is stored or sent: the user is told and stays on the
                        // current screen.
                        if (!task.isSuccessful()) {
                            Utility.showToastMessage(BaseActivity.this, "login error please try after some time");
                            return;
                        }
                        // Get the Instance ID token
                        String token = task.getResult().getToken();
                        // Stored before sending because sendFirebaseTokenToApi reads the token
                        // from shared preferences, not from an argument.
                        Utility.setSharedPrefStringData(BaseActivity.this, "FIREBASE_TOKEN", token);
                        sendFirebaseTokenToApi(models);
                    }
                });

    }

    /**
     * Without a network connection this returns silently, and nothing is retried.
     */
    public void sendFirebaseTokenToApi(ArrayList<StudentModel> models) {
        if (Utility.isNetworkAvailable(this)) {
            JSONObject tempJson = new JSONObject();
            try {
                tempJson.put("DeviceId", Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"));
                tempJson.put("Type", "Parent");
                // For students with ids 11 and 12, Id becomes [11,12] and StudentId becomes 11. An
                // empty list throws IndexOutOfBoundsException at get(0), which the JSONException
                // handler does not catch.
                tempJson.put("Id", getStudentIds(models));
                tempJson.put("StudentId", models.get(0).getId());

                UpdateRegTokenParser mParser = new UpdateRegTokenParser();
                ServerIntractorAsync mServerIntractorAsync = new ServerIntractorAsync(this,
                        Utility.getResourcesString(this, R.string.please_wait), true,
                        "/updateRegTokens",
                        tempJson,
                        APIConstants.REQUEST_TYPE.POST, this,
                        mParser);
                Utility.execute(mServerIntractorAsync);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the list order and any duplicate ids, and returns an empty array for an empty list.
     */
    private JSONArray getStudentIds(ArrayList<StudentModel> models) {
        JSONArray jsonArray = new JSONArray();
        for (StudentModel studentModel : models) {
            jsonArray.put(studentModel.getId());
        }
        return jsonArray;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reports app activity to /sendAppStatistics using STUDENT_ID, which is a different preference
     * key from the LOGIN_ID used elsewhere.
     */
    private void appIsActiveApiCall() {
        JSONObject tempJsonObject = new JSONObject();
        try {
            tempJsonObject.put("StudentId", Utility.getSharedPrefStringData(
                    this, "STUDENT_ID"));
            tempJsonObject.put("MobileNumber",
                    Utility.getSharedPrefStringData(this, "PRIMARY_CONTACT"));
            UpdateStatusParser mParser = new UpdateStatusParser();
            ServerIntractorAsync serverIntractorAsync = new ServerIntractorAsync(
                    BaseActivity.this, Utility.getResourcesString(this, R.string.please_wait),
                    false,
                    "/sendAppStatistics",
                    tempJsonObject,
                    APIConstants.REQUEST_TYPE.POST, BaseActivity.this,
                    mParser);
            Utility.execute(serverIntractorAsync);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a log record with the reporting class as ApiEndPoint and the error text as
     * ApiResponse. It then posts the record to /writeLogToDataBase.
     */
    @Override
    public void sendExceptionDetailsToApi(String className, JSONObject requestJson, String logType, String errorLog) {

        final JSONObject paramMap = new JSONObject();
        try {
            paramMap.put("StudentId", Utility.getSharedPrefStringData(this, "LOGIN_ID"));
            paramMap.put("ApiEndPoint", className);
            paramMap.put("ApiRequest", "sendExceptionDetailsToApi");
            paramMap.put("ApiResponse", errorLog);
            paramMap.put("LogType", logType);
            paramMap.put("Application", "ParentApp");
            // The request is created and started on the UI thread, so this method may be called
            // from any thread; paramMap is final so the Runnable can capture it.
            runOnUiThread(new Runnable() {
                public void run() {
                    UpdateStatusParser mParser = new UpdateStatusParser();
                    ServerIntractorAsync serverIntractorAsync = new ServerIntractorAsync(
                            BaseActivity.this, Utility.getResourcesString(
                            BaseActivity.this, R.string.please_wait),
                            false,
                            "/writeLogToDataBase",
                            paramMap,
                            APIConstants.REQUEST_TYPE.POST, BaseActivity.this,
                            mParser);
                    Utility.execute(serverIntractorAsync);
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Silently logs in again with the stored contact and OTP while the counter is below 2, and
     * otherwise opens LoginActivity. Counter 0 leads to an attempt and becomes 1, 1 leads to an
     * attempt and becomes 2, and 2 opens the login screen. Because any login result resets the
     * counter to 0, the cap only stops attempts made before a login result arrives.
     */
    public void reLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        if (Constants.RE_LOGIN < 2) {
            Constants.RE_LOGIN++;
            JSONObject tempJSONObject = new JSONObject();
            try {
                tempJSONObject.put("username",
                        Utility.getSharedPrefStringData(this, "PRIMARY_CONTACT"));
                tempJSONObject.put("password",
                        Utility.getSharedPrefStringData(this, "OTP"));
                tempJSONObject.put("osname", "Android");
                tempJSONObject.put("osversion", Utility.currentVersion());
                tempJSONObject.put("osversionno", Utility.currentVersionNumber());
                tempJSONObject.put("appversion", "5.0");

                LoginParser mParser = new LoginParser();
                ServerIntractorAsync serverIntractorAsync = new ServerIntractorAsync(
                        this, Utility.getResourcesString(this, R.string.please_wait),
                        false,
                        "/parentLogin",
                        tempJSONObject,
                        APIConstants.REQUEST_TYPE.POST, this,
                        mParser);
                Utility.execute(serverIntractorAsync);
            } catch (JSONException e) {
                // If the request body cannot be built, this falls back to the manual login screen
                // instead of sending nothing.
                e.printStackTrace();
                startActivity(loginIntent);
            }
        } else {
            startActivity(loginIntent);
        }
    }
}
