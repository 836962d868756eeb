/*
 * Shows a student's safe-hands token card and lets the parent request a new token. On open it
 * POSTs the student id to fetch any existing token, and the generate button POSTs the id,
 * admission number, name and stored device token to create one. Both requests use the same parser
 * and report to onComplete. onComplete branches first on the message text, for an expired session
 * or a generic failure, then on the model type. It fills the card from a token response and
 * carries on a re-login flow from login and registration responses.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.CreateSafeHandsTokenModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.CreateSafeHandsTokenParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every server result through IAsyncCaller.onComplete, whichever request produced it.
 */
public class SafeHandsActivity extends BaseActivity implements IAsyncCaller {

    public static final String TAG = "SafeHandsActivity";
    private TextView tv_safe_hands_token, tv_driver_name, tv_driver_no, tv_generate_date, tv_bus_no, tv_status;
    private boolean isTokenButtonClicked;
    private String mStudentId;
    private String mStudentName;
    private String mAdmissionNum;
    private ImageView safe_hands_icon, iv_driver_icon, iv_response_icon;
    private RelativeLayout rly_safe_hands, generate_id_layout;

    private LinearLayout lly_response_icon;
    private Button btn_generate_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_hands);

        Intent intent = getIntent();
        // Each extra is optional; an absent one leaves its field null.
        if (intent.hasExtra("STUDENT_ID")) {
            mStudentId = intent.getStringExtra("STUDENT_ID");
        }
        if (intent.hasExtra("STUDENT_NAME")) {
            mStudentName = intent.getStringExtra("STUDENT_NAME");
        }
        if (intent.hasExtra("ADMISSION_NUM")) {
            mAdmissionNum = intent.getStringExtra("ADMISSION_NUM");
        }

        // initUI binds the views and at once issues the token fetch, so the extras have to be read
        // before it.
        initUI();

    }

    private void initUI() {
        // The toolbar title is the student name taken from the intent.
        setToolbarData(this, mStudentName, false, true);
        safe_hands_icon = findViewById(R.id.safe_hands_icon);
        generate_id_layout = findViewById(R.id.generate_id_layout);
        btn_generate_id = findViewById(R.id.btn_generate_id);
        btn_generate_id.setTypeface(Utility.getRobotoRegularTypeFace(SafeHandsActivity.this));

        rly_safe_hands = findViewById(R.id.rly_safe_hands);
        iv_driver_icon = findViewById(R.id.iv_driver_icon);
        tv_driver_name = findViewById(R.id.tv_driver_name);
        tv_driver_name.setTypeface(Utility.getRobotoLightTypeFace(SafeHandsActivity.this));
        tv_driver_no = findViewById(R.id.tv_driver_no);
        tv_driver_no.setTypeface(Utility.getRobotoLightTypeFace(SafeHandsActivity.this));
        tv_generate_date = findViewById(R.id.tv_generate_date);
        tv_generate_date.setTypeface(Utility.getRobotoLightTypeFace(SafeHandsActivity.this));
        tv_bus_no = findViewById(R.id.tv_bus_no);
        tv_bus_no.setTypeface(Utility.getRobotoLightTypeFace(SafeHandsActivity.this));
        lly_response_icon = findViewById(R.id.lly_response_icon);
        tv_status = findViewById(R.id.tv_status);
        tv_status.setTypeface(Utility.getRobotoLightTypeFace(SafeHandsActivity.this));
        iv_response_icon = findViewById(R.id.iv_response_icon);
        tv_safe_hands_token = findViewById(R.id.tv_safe_hands_token);
        tv_safe_hands_token.setTypeface(Utility.getRobotoLightTypeFace(this));


        btn_generate_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isTokenButtonClicked = true;
                createSafeHandsToken();
            }
        });

        // The fetch runs each time the screen is created, so a token created earlier shows without
        // a tap.
        getSafeHandsTokenByStudent();

    }

    private void getSafeHandsTokenByStudent(){
        try {
            JSONObject jsonObject = new JSONObject();
            // With a null student id, JSONObject.put removes the key, so the request goes out
            // without StudentId.
            jsonObject.put("StudentId", mStudentId);

            CreateSafeHandsTokenParser parser = new CreateSafeHandsTokenParser();
            ServerIntractorAsync serverIntractor = new ServerIntractorAsync(this,
                    Utility.getResourcesString(this, R.string.please_wait),
                    true, "/GetSafeHandsTockenByStudent",
                    jsonObject, APIConstants.REQUEST_TYPE.POST, this, parser);
            Utility.execute(serverIntractor);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void createSafeHandsToken() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenating with an empty string turns each value into text, so an absent extra is
            // sent as the four letters null.
            jsonObject.put("StudentId", "" + mStudentId);
            jsonObject.put("AdmissionNumber", "" + mAdmissionNum);
            jsonObject.put("StudentName", "" + mStudentName);
            // DeviceIds carries the TOKEN shared preference as stored.
            jsonObject.put("DeviceIds", Utility.getSharedPrefStringData(SafeHandsActivity.this, "TOKEN"));

            CreateSafeHandsTokenParser parser = new CreateSafeHandsTokenParser();

            ServerIntractorAsync serverIntractor = new ServerIntractorAsync(this,
                    Utility.getResourcesString(this, R.string.please_wait),
                    true, "/CreateSafeHandsTocken",
                    jsonObject, APIConstants.REQUEST_TYPE.POST, this, parser);
            Utility.execute(serverIntractor);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Model mModel) {
        if (mModel != null) {
            // The message checks run before the type checks, so a 401 or the generic failure text
            // takes precedence for any model type.
            if (mModel.getMessage().equals("401")) {
                reLogin();
            } else if (mModel.getMessage().equals("Unable to process your request. Please try again")) {
                Utility.showDialog(this, TAG, "", mModel.getMessage(), "", "", null);
            } else if (mModel instanceof CreateSafeHandsTokenModel) {

                CreateSafeHandsTokenModel safeHandsModel = (CreateSafeHandsTokenModel) mModel;
                // A true status is shown as a message dialog; the card is filled only from a false
                // status whose message reads success, ignoring case.
                if (safeHandsModel.isStatus()) {
                    Utility.showDialog(this, TAG, "", safeHandsModel.getMessage(), "", "", null);

                } else {
                    if (!Utility.isValueNullOrEmpty(safeHandsModel.getMessage())){
                        if (safeHandsModel.getMessage().equalsIgnoreCase("success")) {
                            // Only the first entry of the returned list fills the card.
                            CreateSafeHandsTokenModel safeHandsData = safeHandsModel.getCreateSafeHandsTokenModels().get(0);
                            generate_id_layout.setVisibility(View.GONE);
                            rly_safe_hands.setVisibility(View.VISIBLE);
                            tv_driver_name.setText("" + safeHandsData.getDriverName());
                            tv_driver_no.setText("" + safeHandsData.getDriverNumber());
                            tv_bus_no.setText("Bus no : " + safeHandsData.getVehicleNumber());
                            tv_generate_date.setText("Generated on : " + safeHandsData.getDate());
                            tv_safe_hands_token.setText("" + safeHandsData.getSafeHandsTocken());

                            // Approval text maps to an icon, ignoring case: true to a green tick,
                            // false to a cancel mark, empty to in progress; any other value leaves
                            // the icon unchanged.
                            if (safeHandsData.getIsApproved().equalsIgnoreCase("true")) {
                                iv_response_icon.setImageResource(R.drawable.greentick);
                            } else if (safeHandsData.getIsApproved().equalsIgnoreCase("false")) {
                                iv_response_icon.setImageResource(R.drawable.cancel);
                            } else if (safeHandsData.getIsApproved().equalsIgnoreCase("")) {
                                iv_response_icon.setImageResource(R.drawable.inprogress);
                            }

                        }
                    }
                }

            } else if (mModel instanceof LoginModel) {
                // Kept in the inherited field so that a later UpdateRegModelModel response can
                // read its id.
                mLoginModel = (LoginModel) mModel;

                // On 200 the stored Firebase token is sent if there is one; otherwise a token is
                // fetched first. Both calls pass the login's students.
                if (mLoginModel.getStatusCode() == 200) {
                    if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(SafeHandsActivity.this, "FIREBASE_TOKEN"))) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    }else{
                        super.getFireBaseToken(mLoginModel.getStudents());
                    }
                } else {
                    // Any other status clears the stored login data and restarts at the login
                    // screen; finishAffinity closes this activity and the ones beneath it in the
                    // task.
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(SafeHandsActivity.this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(SafeHandsActivity.this, "OTP", "");
                    Utility.setSharedPrefStringData(this, "LOGIN_JSON", "");
                    Intent loginIntent = new Intent(SafeHandsActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finishAffinity();
                }
                Constants.RE_LOGIN = 0;
            } else if (mModel instanceof UpdateRegModelModel) {
                UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) mModel;
                if (updateRegModelModel.getMessage().equals("401")) {
                    reLogin();
                } else if (updateRegModelModel.getMessage().equals("success")) {
                    Intent mainActivityIntent = new Intent(SafeHandsActivity.this, MainActivity.class);
                    startActivity(mainActivityIntent);
                    finishAffinity();
                    // Reads mLoginModel, so this branch depends on a LoginModel response having
                    // arrived first.
                    Utility.setSharedPrefStringData(SafeHandsActivity.this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
                } else {
                    Utility.showToastMessage(this, "login error please try after some time");

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared progress dialog if one is still tracked, so it does not stay on
        // screen after this activity closes.
        if (Utility.getCustomProgressDialogStatus() != null)
            Utility.getCustomProgressDialogStatus().dismissProgress();
    }
}
