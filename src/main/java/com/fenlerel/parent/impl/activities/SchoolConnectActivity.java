/*
 * Shows a school-contact menu for one student and routes each tap. The three contact entries open
 * ClassCoordinatorsActivity with the student, a screen type and a role number. The social entry
 * posts the student id to the server, and onComplete then opens SocialActivity with the returned
 * URL or shows an alert. onComplete also handles the re-login replies: a "401" message calls
 * reLogin, a LoginModel reply either forwards the Firebase token or clears stored login data and
 * returns to LoginActivity, and a "success" registration-update reply moves to MainActivity. The
 * student model read in initUI is used by the toolbar, the navigation and the social request.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.FaceBookUrl;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.FacebookUrlParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONObject;

public class SchoolConnectActivity extends BaseActivity implements View.OnClickListener, IAsyncCaller {

    /**
     * Passed as the tag of every alert and dialog this screen shows.
     */
    public static final String TAG = "SchoolConnectActivity";
    private TextView tv_principal, tv_administrator, tv_class_coordinators, tv_social;
    private Intent intent;
    private String mBranchId, mZone_id, mOrganization_Id, mClassId;
    /**
     * Passed unchanged to the contacts screen, and the source of the id sent when requesting the
     * social URL.
     */
    private StudentModel mStudentModel;
    private String mStudentId;
    private String mStudentName, mParentName;
    private String mStudentStandard, mSection;
    private String mPrimaryContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_connect);
        initUI();
    }

    /**
     * Reads the student from the intent and sets up the toolbar and menu entries
     */
    private void initUI() {

        intent = getIntent();
        // The extra is checked here, but the next statement calls getName on the model, so callers
        // have to send it under "STUDENT_MODEL".
        if(intent.hasExtra("STUDENT_MODEL")){
            mStudentModel=(StudentModel) intent.getSerializableExtra("STUDENT_MODEL");
        }
        setToolbarData(this, mStudentModel.getName(),false,true);
        tv_class_coordinators = findViewById(R.id.tv_class_coordinators);
        tv_class_coordinators.setTypeface(Utility.getRobotoRegularTypeFace(this));
        tv_administrator = findViewById(R.id.tv_administrator);
        tv_administrator.setTypeface(Utility.getRobotoRegularTypeFace(this));
        tv_principal = findViewById(R.id.tv_principal);
        tv_principal.setTypeface(Utility.getRobotoRegularTypeFace(this));
        tv_social = findViewById(R.id.tv_social);
        tv_social.setTypeface(Utility.getRobotoRegularTypeFace(this));
        // All four entries share this activity as their listener, and onClick tells them apart by
        // view id.
        tv_class_coordinators.setOnClickListener(this);
        tv_administrator.setOnClickListener(this);
        tv_principal.setOnClickListener(this);
        tv_social.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Role numbers are 0 for class coordinators, 4 for the administrator and 6 for the
        // principal. The last two share the screen type ADMIN_PRINCIPAL, so only ROLE_ID tells
        // them apart on the next screen.
        switch (view.getId()) {
            case R.id.tv_class_coordinators:
                navigateToNextScreen(0, "CLASS_COORDINATORS");
                break;
            case R.id.tv_administrator:
                navigateToNextScreen(4, "ADMIN_PRINCIPAL");
                break;
            case R.id.tv_principal:
                navigateToNextScreen(6, "ADMIN_PRINCIPAL");
                break;
            case R.id.tv_social:

                // The social entry does not navigate at once; it starts a request whose reply
                // arrives in onComplete.
                getFacebookUrl();
                break;
        }
    }

    /**
     * Opens the contact list for the given role
     * @param id role id
     * @param from screen type
     */
    private void navigateToNextScreen(int id, String from) {

        // The receiving screen gets the same student model plus the screen type under "FROM" and
        // the role number under "ROLE_ID".
        Intent mIntent = new Intent(SchoolConnectActivity.this, ClassCoordinatorsActivity.class);

        mIntent.putExtra("STUDENT_MODEL", mStudentModel);
        mIntent.putExtra("FROM", from);
        mIntent.putExtra("ROLE_ID", id);
        startActivity(mIntent);
    }

    /**
     * Opens the school's social page, or shows an alert if there is none
     * @param facebookUrl page url
     */
    private void navigateToSocial(String facebookUrl) {

        // Both null and empty URLs fall through to the alert, so SocialActivity is only started
        // with a non-empty address.
        if (!Utility.isValueNullOrEmpty(facebookUrl)) {
            Intent socialIntent = new Intent(SchoolConnectActivity.this, SocialActivity.class);
            socialIntent.putExtra("FB_URL", facebookUrl);
            startActivity(socialIntent);
        } else {
            Utility.showAlertDialog(SchoolConnectActivity.this,
                    "School don't have the social network connection", TAG);
        }
    }

    /**
     * get facebook url
     */
    private void getFacebookUrl() {

        try {
            // The body holds one field, for example {"StudentId": <id of the selected student>}.
            JSONObject json = new JSONObject();
            json.put("StudentId", mStudentModel.getId() );
            FacebookUrlParser parser = new FacebookUrlParser();

            // This activity is passed as the IAsyncCaller, so the parsed reply comes back through
            // onComplete below.
            ServerIntractorAsync serverIntractor = new ServerIntractorAsync(SchoolConnectActivity.this, Utility.getResourcesString
                    (SchoolConnectActivity.this, R.string.please_wait),
                    true, "/getSchoolFacebookURL", json, APIConstants.REQUEST_TYPE.POST, this, parser);
            Utility.execute(serverIntractor);
        } catch (Exception e) {
            // A failure while building the JSON or starting the task is only logged, and the user
            // sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Model model) {

        // A null model is ignored. The message checks run before the type checks, so any reply
        // whose message is "401" triggers reLogin, whatever its type.
        if (model != null) {
            if (model.getMessage().equals("401")) {
                reLogin();
            } else if (model.getMessage().equals("Unable to process your request. Please try again")) {

                Utility.showDialog(SchoolConnectActivity.this, TAG, "",
                        model.getMessage(), "", "", null);
            } else if (model instanceof FaceBookUrl) {
                FaceBookUrl faceBookUrl = (FaceBookUrl) model;
                navigateToSocial(faceBookUrl.getFbUrl());
            } else if (model instanceof LoginModel) {

                // The login reply is kept in the shared field because the registration-update
                // branch later reads its id.
                mLoginModel = (LoginModel) model;
                if (mLoginModel.getStatusCode() == 200) {
                    // If a Firebase token is already stored, it is sent straight away; otherwise
                    // getFireBaseToken fetches one first for the same students.
                    if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"))) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    } else {
                        getFireBaseToken(mLoginModel.getStudents());
                    }
                } else {
                    // On a non-200 status the four stored login values are blanked. finishAffinity
                    // closes every activity in this task, so Back cannot return to this screen.
                    Utility.setSharedPrefStringData(SchoolConnectActivity.this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(SchoolConnectActivity.this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(SchoolConnectActivity.this, "OTP", "");
                    Utility.setSharedPrefStringData(SchoolConnectActivity.this, "LOGIN_JSON", "");
                    Intent mainIntent = new Intent(SchoolConnectActivity.this, LoginActivity.class);
                    startActivity(mainIntent);
                    finishAffinity();
                }
                // The re-login flag is reset after either outcome of the login reply.
                Constants.RE_LOGIN = 0;

            } else if (model instanceof UpdateRegModelModel) {
                UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) model;

                if (updateRegModelModel.getMessage().equals("401")) {
                    reLogin();

                } else if (updateRegModelModel.getMessage().equals("success")) {
                    Intent mainIntent = new Intent(SchoolConnectActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finishAffinity();
                    // The login id is stored as text, so an id of 57 is saved as "57".
                    Utility.setSharedPrefStringData(SchoolConnectActivity.this, "FIRST_STUDENT_ID",
                            mLoginModel.getId() + "");
                } else {
                    Utility.showToastMessage(SchoolConnectActivity.this,
                            "login error please try after some time");
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared progress dialog so it is not left showing after this activity is
        // gone.
        if (Utility.getCustomProgressDialogStatus() !=null){
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }
}
