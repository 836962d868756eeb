/*
 * Lets a parent see the queries already raised for a student and post a new one, either to a class
 * coordinator picked from a list or to a role passed in by the caller. onCreate reads the student,
 * role id and "FROM" mode from the intent, and initUI picks the flow from that mode. Coordinator
 * mode fetches the coordinator list first and then the query history; any other mode goes straight
 * to the history. Every server call passes this activity as the callback, so responses come back
 * to onComplete, which acts on the result's type. A successful post clears the form and reloads
 * the history, and a "401" message starts reLogin.
 */
package com.fenlerel.parent.impl.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.MessagesRecyclerviewAdapter;
import com.fenlerel.parent.impl.adapters.SpinnerAdapter;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.ClassCoordinatorsListModel;
import com.fenlerel.parent.impl.models.ClassCoordinatorsModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentQueryListModel;
import com.fenlerel.parent.impl.models.ParentQueryModel;
import com.fenlerel.parent.impl.models.PostedModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.ClassCoordinatorsParser;
import com.fenlerel.parent.impl.parsers.ParentQueryParser;
import com.fenlerel.parent.impl.parsers.PostedParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassCoordinatorsActivity extends BaseActivity implements IAsyncCaller, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Passed to the adapter and to Utility.showDialog as this screen's identifier.
     */
    public static final String TAG = "ClassCoordinatorsActivity";
    private LinearLayout ll_spinner;
    private EditText et_spinner, et_query;
    private TextView tv_spinner_arrow, tv_no_data_found;
    private Intent intent;
    private Button submit_button;
    private RecyclerView recycler_view;
    private StudentModel mStudentModel;
    /**
     * Mode string from the intent; the code compares it against "CLASS_COORDINATORS" and
     * "ADMIN_PRINCIPAL", and any other value takes the else branches.
     */
    private String mFrom;
    /**
     * Set only when the coordinator list response arrives; the spinner dialog and the teacher id
     * and role lookups all read it.
     */
    private ClassCoordinatorsListModel mClassCoordinatorsListModel;
    /**
     * Stays 0 when the ROLE_ID extra is missing; it is sent as RoleType in admin mode, and in any
     * mode other than coordinator mode when posting.
     */
    private int mRoleId;
    /**
     * The same list instance the adapter holds; onComplete refills it in place and then notifies
     * the adapter, so it must never be reassigned.
     */
    private ArrayList<Model> parentQueryModels;
    private MessagesRecyclerviewAdapter messagesRecyclerviewAdapter;
    /**
     * Latest history response; onItemClick indexes into its query list by position.
     */
    private ParentQueryListModel parentQueryListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_coordinators);
        intent = getIntent();
        // Each extra is read only if present, but initUI reads mStudentModel's name at once, so
        // callers must supply STUDENT_MODEL and FROM.
        if (intent.hasExtra("STUDENT_MODEL")) {
            mStudentModel = (StudentModel) intent.getSerializableExtra("STUDENT_MODEL");
        }
        if (intent.hasExtra("ROLE_ID")) {
            mRoleId = intent.getIntExtra("ROLE_ID", 0);
        }
        if (intent.hasExtra("FROM")) {
            mFrom = intent.getStringExtra("FROM");
        }

        initUI();
    }

    private void initUI() {
        setToolbarData(this, mStudentModel.getName(), false, true);
        ll_spinner = findViewById(R.id.ll_spinner);
        et_spinner = findViewById(R.id.et_spinner);
        tv_spinner_arrow = findViewById(R.id.tv_spinner_arrow);
        et_query = findViewById(R.id.et_query);
        submit_button = findViewById(R.id.submit_button);
        recycler_view = findViewById(R.id.recycler_view);
        tv_no_data_found = findViewById(R.id.tv_no_data_found);

        tv_no_data_found.setTypeface(Utility.getRobotoLightTypeFace(ClassCoordinatorsActivity.this));
        et_query.setTypeface(Utility.getRobotoLightTypeFace(ClassCoordinatorsActivity.this));
        submit_button.setTypeface(Utility.getRobotoRegularTypeFace(ClassCoordinatorsActivity.this));
        tv_spinner_arrow.setTypeface(Utility.getFmTypeFace(ClassCoordinatorsActivity.this));

        ll_spinner.setOnClickListener(ClassCoordinatorsActivity.this);
        submit_button.setOnClickListener(ClassCoordinatorsActivity.this);

        // The list is created before the adapter because the adapter keeps this reference for its
        // whole life.
        parentQueryModels = new ArrayList<>();
        messagesRecyclerviewAdapter = new MessagesRecyclerviewAdapter(ClassCoordinatorsActivity.this, TAG, parentQueryModels, new MessagesRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Model item, int position) {
                // Only ParentQueryModel rows open a dialog, which shows the query text; taps on
                // other Model types do nothing.
                if (item instanceof ParentQueryModel) {
                    ParentQueryModel model = (ParentQueryModel) item;
                    Utility.showDialog(ClassCoordinatorsActivity.this, TAG, "", model.getQuery(), "", "", model);
                }
            }
        });

        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged runs before an edit is applied, so this checks the old length.
                // At 299 characters, typing one more gives no toast; the next edit starts from 300
                // and shows one. The toast only warns and does not block input.
                if (et_query.getText().toString().length() >= 300) {
                    Utility.showToastMessage(ClassCoordinatorsActivity.this, "max limit 300");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        // Two decorations are added: a vertical divider drawn with the news_divider drawable, and
        // later a default horizontal divider.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recycler_view.addItemDecoration(mDividerItemDecoration);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recycler_view.setAdapter(messagesRecyclerviewAdapter);

        // In coordinator mode the history request is not sent here; onComplete sends it once the
        // coordinator list has loaded.
        if (mFrom.equals("CLASS_COORDINATORS")) {
            ll_spinner.setVisibility(View.VISIBLE);
            getClassCoordinatorsList();
        } else {
            ll_spinner.setVisibility(View.GONE);
            getSchoolConnectParentQueryStatus();
        }
    }

    private void getClassCoordinatorsList() {

        try {
            // Ids are sent as strings through "" + concatenation, and Section goes as a
            // one-element JSON array.
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("Standard", "" + mStudentModel.getStandard());
            mJsonObject.put("ClassId", "" + mStudentModel.getClassId());
            mJsonObject.put("StudentId", "" + mStudentModel.getId());
            JSONArray array = new JSONArray();
            array.put(mStudentModel.getSection());
            mJsonObject.put("Section", array);
            mJsonObject.put("BranchId", "" + mStudentModel.getBranchId());
            mJsonObject.put("OrganizationId", "" + mStudentModel.getOrganizationId());
            mJsonObject.put("ZoneId", "" + mStudentModel.getZoneId());

            ClassCoordinatorsParser mParser = new ClassCoordinatorsParser();
            // The response from /getSchoolConnectors is parsed by ClassCoordinatorsParser and
            // handled by the ClassCoordinatorsListModel branch of onComplete.
            ServerIntractorAsync asyncTask = new ServerIntractorAsync(ClassCoordinatorsActivity.this, Utility.getResourcesString(ClassCoordinatorsActivity.this, R.string.please_wait), true, "/getSchoolConnectors", mJsonObject, APIConstants.REQUEST_TYPE.POST, ClassCoordinatorsActivity.this, mParser);
            Utility.execute(asyncTask);
        } catch (Exception e) {
            // A JSON error here is only printed, so no request is sent and the coordinator list
            // stays null.
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete(Model result) {
        // Null results are ignored. The message checks run before the type checks, so a result of
        // any type carrying "401" or the generic error text is handled as such and never reaches
        // its type branch.
        if (result != null) {
            if (result.getMessage().equals("401")) {
                reLogin();
            } else if (result.getMessage().equals("Unable to process your request. Please try again")) {
                Utility.showDialog(ClassCoordinatorsActivity.this, TAG, "", result.getMessage(), "", "", null);
            } else if (result instanceof ClassCoordinatorsListModel) {
                // The coordinator list is stored before the history is requested, so the spinner
                // works while the history loads.
                mClassCoordinatorsListModel = (ClassCoordinatorsListModel) result;
                getSchoolConnectParentQueryStatus();

            } else if (result instanceof PostedModel) {
                // After a post, both fields are reset and the history is fetched again, so the new
                // query appears in the list.
                et_spinner.setText("");
                et_query.setText("");
                getSchoolConnectParentQueryStatus();

            } else if (result instanceof ParentQueryListModel) {
                parentQueryListModel = (ParentQueryListModel) result;
                // A non-empty list replaces the adapter's items. An empty or null list only hides
                // the view and shows the no-data text, so any old items stay in the adapter
                // unseen.
                if (parentQueryListModel.getParentQueryModels() != null && parentQueryListModel.getParentQueryModels().size() > 0) {
                    parentQueryModels.clear();
                    parentQueryModels.addAll(parentQueryListModel.getParentQueryModels());
                    messagesRecyclerviewAdapter.notifyDataSetChanged();
                    recycler_view.setVisibility(View.VISIBLE);
                    tv_no_data_found.setVisibility(View.GONE);
                } else {
                    recycler_view.setVisibility(View.GONE);
                    tv_no_data_found.setVisibility(View.VISIBLE);
                }
            } else if (result instanceof LoginModel) {
                // mLoginModel is not declared in this class, so it is an inherited field. The
                // UpdateRegModelModel branch below reads its id, so this branch must run first.
                mLoginModel = (LoginModel) result;
                if (mLoginModel.getStatusCode() == 200) {

                    // A stored Firebase token is sent at once; when none is stored,
                    // getFireBaseToken is called with the same student list.
                    if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(ClassCoordinatorsActivity.this, "FIREBASE_TOKEN"))) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    } else {
                        getFireBaseToken(mLoginModel.getStudents());
                    }

                } else {
                    // On a failed login the saved login preferences are blanked and the user
                    // returns to LoginActivity. finishAffinity closes this task's activities, so
                    // back does not return here.
                    Utility.setSharedPrefStringData(ClassCoordinatorsActivity.this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(ClassCoordinatorsActivity.this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(ClassCoordinatorsActivity.this, "OTP", "");
                    Utility.setSharedPrefStringData(ClassCoordinatorsActivity.this, "LOGIN_JSON", "");
                    Intent goIntent = new Intent(ClassCoordinatorsActivity.this, LoginActivity.class);
                    startActivity(goIntent);
                    finishAffinity();
                }
                // RE_LOGIN is reset to 0 whether the login succeeded or failed.
                Constants.RE_LOGIN = 0;
            } else if (result instanceof UpdateRegModelModel) {
                // Token update result: "401" starts reLogin again, "success" opens MainActivity
                // and stores the login id as FIRST_STUDENT_ID, and any other message only shows a
                // toast.
                UpdateRegModelModel setFireBaseTokenModel = (UpdateRegModelModel) result;
                if (setFireBaseTokenModel.getMessage().equals("401")) {
                    reLogin();
                } else if (setFireBaseTokenModel.getMessage().equals("success")) {
                    Intent goIntent = new Intent(ClassCoordinatorsActivity.this, MainActivity.class);
                    startActivity(goIntent);
                    finishAffinity();
                    Utility.setSharedPrefStringData(ClassCoordinatorsActivity.this, "FIRST_STUDENT_ID", mLoginModel.getId() + "");
                } else {
                    Utility.showToastMessage(ClassCoordinatorsActivity.this, "login error please try after some time");
                }
            }
        }
    }

    private void getSchoolConnectParentQueryStatus() {

        try {
            JSONObject mJsonObject = new JSONObject();
            // StudentId is sent here as the model's own value, unlike the coordinator request,
            // which stringifies it.
            mJsonObject.put("PrimaryContact", mStudentModel.getPrimaryContact());
            mJsonObject.put("ParentName", mStudentModel.getParentName());
            mJsonObject.put("StudentId", mStudentModel.getId());
            // RoleType is added only in admin mode; coordinator mode asks for the history without
            // it.
            if (mFrom.equals("ADMIN_PRINCIPAL")) {
                mJsonObject.put("RoleType", mRoleId);
            }
            ParentQueryParser mParser = new ParentQueryParser();
            ServerIntractorAsync asyncTask = new ServerIntractorAsync(ClassCoordinatorsActivity.this, Utility.getResourcesString(ClassCoordinatorsActivity.this, R.string.please_wait), true, "/getSchoolConnectParentQueryStatus", mJsonObject, APIConstants.REQUEST_TYPE.POST, ClassCoordinatorsActivity.this, mParser);
            Utility.execute(asyncTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker opens only when at least one coordinator has loaded, so tapping the spinner
     * before the response arrives does nothing.
     */
    private void setClassCoordinatorsData() {
        if (mClassCoordinatorsListModel != null && mClassCoordinatorsListModel.getClassCoordinatorsModels() != null && mClassCoordinatorsListModel.getClassCoordinatorsModels().size() > 0) {
            showSpinnerDialog(ClassCoordinatorsActivity.this, "Select Class Coordinator", et_spinner, mClassCoordinatorsListModel.getClassCoordinatorsModels(), 1);
        }
    }

    /**
     * Shows an AlertDialog with a custom coloured title and the coordinators listed through
     * SpinnerAdapter. With flag 1 the chosen teacher's name is written into et; other flags close
     * the dialog without writing. The name is the only record of the choice, and submitData maps
     * it back to ids.
     */
    public void showSpinnerDialog(Context mContext, String title, EditText et, ArrayList<ClassCoordinatorsModel> models, int flag) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.layout_alert_dialog_title, null);
        TextView tv_alert_dialog_title = titleView.findViewById(R.id.tv_alert_dialog_title);
        RelativeLayout dialog_back_ground = titleView.findViewById(R.id.dialog_back_ground);
        dialog_back_ground.setBackgroundColor(mContext.getResources().getColor(R.color.tile));
        tv_alert_dialog_title.setText(title);
        tv_alert_dialog_title.setTextColor(Color.WHITE);
        alert.setCustomTitle(titleView);
        SpinnerAdapter coordinatorsAdapter = new SpinnerAdapter(mContext, models);
        alert.setAdapter(coordinatorsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, so the adapter item at that index is the
                // chosen coordinator.
                ClassCoordinatorsModel coordinatorModel = (ClassCoordinatorsModel) coordinatorsAdapter.getItem(which);
                if (flag == 1) {
                    et.setText(coordinatorModel.getTeacher_name());
                }
            }
        });
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Only ll_spinner and submit_button register this listener, so these two cases cover every
        // click.
        switch (v.getId()) {

            case R.id.ll_spinner:
                setClassCoordinatorsData();
                break;
            case R.id.submit_button:
                submitData();
                break;
        }
    }

    private void submitData() {
        // Nothing is sent unless validation passes; isValidFields shows the toast itself.
        if (isValidFields()) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("StudentId", mStudentModel.getId());
                mJsonObject.put("Name", mStudentModel.getName() + "");
                mJsonObject.put("ZoneId", mStudentModel.getZoneId() + "");
                mJsonObject.put("ParentName", mStudentModel.getParentName() + "");
                mJsonObject.put("PrimaryContact", mStudentModel.getPrimaryContact());
                mJsonObject.put("Query", et_query.getText().toString());
                // Coordinator mode looks up the role and teacher id from the chosen name, so both
                // depend on mClassCoordinatorsListModel having loaded. Other modes send the role
                // id from the intent.
                if (mFrom.equals("CLASS_COORDINATORS")) {
                    mJsonObject.put("RoleType", getRoleId(et_spinner.getText().toString()));
                    mJsonObject.put("TeacherName", et_spinner.getText().toString());
                    mJsonObject.put("TeacherId", getTeacherId(et_spinner.getText().toString()));
                } else {
                    mJsonObject.put("RoleType", mRoleId);
                }

                PostedParser mParser = new PostedParser();
                // The response is parsed by PostedParser and handled by the PostedModel branch of
                // onComplete, which clears the form and refreshes the history.
                ServerIntractorAsync asyncTask = new ServerIntractorAsync(ClassCoordinatorsActivity.this, Utility.getResourcesString(ClassCoordinatorsActivity.this, R.string.please_wait), true, "/postSchoolConnectParentQuery", mJsonObject, APIConstants.REQUEST_TYPE.POST, ClassCoordinatorsActivity.this, mParser);
                Utility.execute(asyncTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The query needs at least four characters: "help" passes and "hi" fails. In any mode other
     * than admin, a coordinator must also be chosen, and that check runs first, so an empty
     * spinner shows its toast before the query is looked at.
     */
    private boolean isValidFields() {
        boolean status = true;
        if (mFrom.equals("ADMIN_PRINCIPAL")) {
            if (et_query.getText().toString().length() < 4) {
                Utility.showToastMessage(ClassCoordinatorsActivity.this, "Please write your query");
                // Focus moves to the query field so the user can type into it at once; the
                // coordinator check does not move focus.
                et_query.requestFocus();
                status = false;
                return status;
            }
        } else {
            if (Utility.isValueNullOrEmpty(et_spinner.getText().toString())) {
                Utility.showToastMessage(ClassCoordinatorsActivity.this, "Please select coordinator");
                status = false;
                return status;
            } else if (et_query.getText().toString().length() < 4) {
                Utility.showToastMessage(ClassCoordinatorsActivity.this, "Please write your query");
                et_query.requestFocus();
                status = false;
                return status;
            }
        }
        return status;
    }

    /**
     * Linear scan by exact teacher name. The loop does not stop at a match, so with duplicate
     * names the last match wins, and with no match it returns "".
     */
    private String getTeacherId(String teacherName) {
        String teacherId = "";
        for (int i = 0; i < mClassCoordinatorsListModel.getClassCoordinatorsModels().size(); i++) {
            if (mClassCoordinatorsListModel.getClassCoordinatorsModels().get(i).getTeacher_name().equals(teacherName)) {
                teacherId = mClassCoordinatorsListModel.getClassCoordinatorsModels().get(i).getTeacher_id();
            }
        }
        return teacherId;
    }

    /**
     * Same scan as getTeacherId, but it returns the role id parsed as an int. With no match,
     * Integer.parseInt("") throws NumberFormatException; submitData's catch prints it and no post
     * is sent.
     */
    private int getRoleId(String teacherName) {
        String roleId = "";
        for (int i = 0; i < mClassCoordinatorsListModel.getClassCoordinatorsModels().size(); i++) {
            if (mClassCoordinatorsListModel.getClassCoordinatorsModels().get(i).getTeacher_name().equals(teacherName)) {
                roleId = mClassCoordinatorsListModel.getClassCoordinatorsModels().get(i).getRoles_id();
            }
        }
        return Integer.parseInt(roleId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // position indexes into the stored history response, so this relies on
        // parentQueryListModel having been set by onComplete.
        final ParentQueryModel queryModel = parentQueryListModel.getParentQueryModels().get(position);

        View dialogView = LayoutInflater.from(this).
                inflate(R.layout.dialog_class_coordinators_list, null);
        // Both fonts are loaded from assets each time this dialog is built.
        Typeface roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");

        TextView tvTitle = dialogView.findViewById(R.id.title);
        tvTitle.setTypeface(roboto_regular);
        tvTitle.setText(queryModel.getQuery());

        LinearLayout ll_list = dialogView.findViewById(R.id.ll_list);
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The freshly inflated layout is cleared before one reply_view row is added per school
        // response; with no responses only the query title is shown.
        ll_list.removeAllViews();

        if (queryModel.getSchoolResponseModels() != null && queryModel.getSchoolResponseModels().size() > 0) {
            for (int i = 0; i < queryModel.getSchoolResponseModels().size(); i++) {
                LinearLayout listLayout = (LinearLayout) inflate.inflate(R.layout.reply_view, null);

                TextView tv_date = listLayout.findViewById(R.id.tv_date);
                TextView tv_message = listLayout.findViewById(R.id.tv_message);

                // The date is shown only when response_time is non-empty, and only its first ten
                // characters are displayed.
                if (!Utility.isValueNullOrEmpty(queryModel.getSchoolResponseModels().get(i).getResponse_time()))
                    tv_date.setText(queryModel.getSchoolResponseModels().get(i).getResponse_time().substring(0, 10));
                tv_message.setText(queryModel.getSchoolResponseModels().get(i).getComments());
                tv_message.setTypeface(roboto_light);
                tv_date.setTypeface(roboto_light);
                ll_list.addView(listLayout);
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true).setNegativeButton(R.string.yeahSure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The negative button is styled after show(), because the builder creates the dialog's
        // buttons only when it is shown.
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setBackgroundColor(Color.WHITE);
        nbutton.setTextColor(Color.parseColor("#015B3F"));
        nbutton.setTypeface(roboto_regular);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared progress dialog from Utility is dismissed when one exists, so it does not
        // stay on screen after the activity is gone.
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }


}
