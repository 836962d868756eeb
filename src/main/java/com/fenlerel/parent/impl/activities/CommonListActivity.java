/*
 * Loads and shows one list for a student, chosen by the "FROM" intent extra: observations, tests
 * and exams, announcements, or home assignments for one date. onCreate reads the student id, name
 * and FROM value, then initUi builds the views and adapter and sends a single POST request through
 * ServerIntractorAsync with the parser that matches the list type. The result comes back in
 * onComplete, which branches on the model's runtime type and either refills the shared models list
 * and refreshes the adapter, or shows the no-data text. For home assignments a date row opens a
 * DatePickerDialog, and onDateSet requests the list again for the picked day. onComplete also
 * handles the login and registration-update results that follow a 401 response and reLogin.
 */
package com.fenlerel.parent.impl.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.ObserveTestsAnnounceAdapter;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.AnnouncementsModel;
import com.fenlerel.parent.impl.models.HomeAssignmentsModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ObservationModel;
import com.fenlerel.parent.impl.models.TestsModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.AnnouncementsParser;
import com.fenlerel.parent.impl.parsers.HomeAssignmentsParser;
import com.fenlerel.parent.impl.parsers.ObservationParser;
import com.fenlerel.parent.impl.parsers.TestsAndExamsParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonListActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, IAsyncCaller {
    private Toolbar toolbar;
    private ObserveTestsAnnounceAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The only list the adapter reads; every branch of onComplete clears and refills this same
     * object rather than replacing it, so the adapter's reference stays current.
     */
    private ArrayList<Model> models;
    private ArrayList<ObservationModel> observationModels;
    private ArrayList<TestsModel> testsModels;
    private ArrayList<AnnouncementsModel> announcementsModels;
    public static final String TAG = "CommonListActivity";
    private String mStudentId = "", mStudentName = "";
    /**
     * Decides both which request initUi sends and which model type the item-click handler casts
     * each row to; it stays null when the intent has no FROM extra.
     */
    private String from;
    private TextView tv_no_data_found, tv_assignment_date;
    private Toolbar mToolbar;
    private RelativeLayout rly_date;
    private ImageView iv_calendar;
    /**
     * Starts at the current day and is moved to each picked date in onDateSet, so the picker
     * reopens on the last chosen day.
     */
    private Calendar mFromCal;
    private TextView tv_assignments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        if (intent.hasExtra("STUDENT_ID"))
            mStudentId = intent.getStringExtra("STUDENT_ID");
        if (intent.hasExtra("STUDENT_NAME"))
            mStudentName = intent.getStringExtra("STUDENT_NAME");
        if (intent.hasExtra("FROM"))
            from = intent.getStringExtra("FROM");
        // Must be created before initUi, which reads it to format and request the first
        // home-assignment date.
        mFromCal = Calendar.getInstance();
        initUi();
    }

    /**
     * Called when the background task is complete.
     *
     * @param result The result of the background task
     */
    @Override
    public void onComplete(Model result) {
        if (result != null) {
            // The "401" message is tested before the model type, so any result carrying it
            // triggers reLogin instead of being shown.
            if (result.getMessage().equals("401")) {
                reLogin();
            } else if (result.getMessage().equals("Unable to process your request. Please try again")) {
                Utility.showDialog(this, TAG, "", result.getMessage(), "", "", null);
            } else if (result instanceof ObservationModel) {
                ObservationModel observationModel = (ObservationModel) result;
                if (observationModel.getObservationModels() != null && !observationModel.getObservationModels().isEmpty()) {
                    // Clearing and refilling in place keeps the list instance the adapter was
                    // built with.
                    models.clear();
                    models.addAll(observationModel.getObservationModels());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty list hides the RecyclerView and shows the no-data text
                    // instead.
                    tv_no_data_found.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (result instanceof AnnouncementsModel) {
                AnnouncementsModel announcementsModel = (AnnouncementsModel) result;
                if (announcementsModel.getAnnouncementsModelArrayList() != null && !announcementsModel.getAnnouncementsModelArrayList().isEmpty()) {
                    Utility.showLog("announceents Size", "" + announcementsModel.getAnnouncementsModelArrayList().size());
                    models.clear();
                    models.addAll(announcementsModel.getAnnouncementsModelArrayList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    tv_no_data_found.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (result instanceof TestsModel) {
                TestsModel testsModel = (TestsModel) result;
                if (testsModel.getTestsModelArrayList() != null && !testsModel.getTestsModelArrayList().isEmpty()) {
                    Utility.showLog("announceents Size", "" + testsModel.getTestsModelArrayList().size());
                    models.clear();
                    models.addAll(testsModel.getTestsModelArrayList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    tv_no_data_found.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            } else if (result instanceof HomeAssignmentsModel) {
                HomeAssignmentsModel homeAssignmentsModel = (HomeAssignmentsModel) result;
                if (homeAssignmentsModel.getHomeAssignmentsModelArrayList() != null && !homeAssignmentsModel.getHomeAssignmentsModelArrayList().isEmpty()) {
                    // Only this branch makes the list visible again, because a newly picked date
                    // may return rows after an earlier date returned none and hid the list.
                    tv_no_data_found.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Utility.showLog("announcents Size", "" + homeAssignmentsModel.getHomeAssignmentsModelArrayList().size());
                    models.clear();
                    models.addAll(homeAssignmentsModel.getHomeAssignmentsModelArrayList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    tv_no_data_found.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (result instanceof LoginModel) {
                // Stored in the inherited mLoginModel so the later UpdateRegModelModel result can
                // read the student id from it.
                mLoginModel = (LoginModel) result;
                if (mLoginModel.getStatusCode() == 200) {
                    // When a Firebase token is already saved in shared preferences it is sent
                    // right away; otherwise getFireBaseToken is asked to obtain one first with the
                    // same students.
                    if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"))) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    } else {
                        getFireBaseToken(mLoginModel.getStudents());
                    }
                } else {
                    // Any non-200 login status wipes the saved login state and restarts at
                    // LoginActivity; finishAffinity closes this task's activities underneath it.
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(this, "OTP", "");
                    Utility.setSharedPrefStringData(this, "LOGIN_JSON", "");
                    startActivity(new Intent(this, LoginActivity.class));
                    finishAffinity();
                }
                // Reset on both the success and the failure path of the login result.
                Constants.RE_LOGIN = 0;
            } else if (result instanceof UpdateRegModelModel) {
                UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) result;
                if (updateRegModelModel.getMessage().equals("401")) {
                    reLogin();
                } else if (updateRegModelModel.getMessage().equals("success")) {
                    startActivity(new Intent(this, MainActivity.class));
                    finishAffinity();
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
                } else {
                    Utility.showToastMessage(CommonListActivity.this, "login error please try after some time");
                }
            }
        }
    }

    private void initUi() {
        setToolbarData(this, mStudentName, false, true);
        observationModels = new ArrayList<>();
        testsModels = new ArrayList<>();
        announcementsModels = new ArrayList<>();
        models = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        tv_no_data_found = findViewById(R.id.tv_no_data_found);
        tv_no_data_found.setTypeface(Utility.getRobotoRegularTypeFace(this));
        rly_date = findViewById(R.id.rly_date);
        iv_calendar = findViewById(R.id.iv_calendar);
        tv_assignment_date = findViewById(R.id.tv_assignment_date);
        tv_assignment_date.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_assignments = findViewById(R.id.tv_assignments);
        tv_assignments.setTypeface(Utility.getRobotoLightTypeFace(this));
        // Opens the picker seeded from mFromCal, with this activity as the listener, so the chosen
        // day arrives in onDateSet.
        rly_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mYear = mFromCal.get(Calendar.YEAR); // current year
                int mMonth = mFromCal.get(Calendar.MONTH); // current month
                int mDay = mFromCal.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(CommonListActivity.this,
                        CommonListActivity.this, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // The adapter also receives from so it can lay out rows for that list type; the click
        // switch casts each item to the model type that the request for the same from value
        // returns.
        mAdapter = new ObserveTestsAnnounceAdapter(this, models, new ObserveTestsAnnounceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Model item, int position) {
                switch (from) {
                    // The four observation variants share one cast and one dialog, which shows the
                    // observation type and its author.
                    case "ObsrvRecmndApprsCmplts":
                    case "ObsrvRecmnd":
                    case "Appreciation":
                    case "Complaints":
                        ObservationModel mObservationModel = (ObservationModel) item;
                        Utility.showDialog(CommonListActivity.this, TAG, mObservationModel.getTitle(), mObservationModel.getDescription(), "" + mObservationModel.getType() + " by,", mObservationModel.getCreatedBy(), null);
                        break;
                    case "Announcement":
                        AnnouncementsModel mAnnouncementsModel = (AnnouncementsModel) item;
                        Utility.showDialog(CommonListActivity.this, TAG, mAnnouncementsModel.getTitle(), mAnnouncementsModel.getDescription(), "", "", null);
                        break;
                    case "TESTS_AND_EXAMS":
                        TestsModel testsModel = (TestsModel) item;
                        Utility.showDialog(CommonListActivity.this, TAG, testsModel.getTitle(), testsModel.getSyllabus(), " Regards", testsModel.getCreatedBy(), null);

                        break;
                    case "HOME_ASSIGNMENTS":
                        HomeAssignmentsModel homeAssignmentsModel = (HomeAssignmentsModel) item;
                        // Home-assignment subject, text and author are read from the nested
                        // getHomeWork() object, not from the item itself.
                        Utility.showDialog(CommonListActivity.this, TAG, homeAssignmentsModel.getHomeWork().getSubject(), homeAssignmentsModel.getHomeWork().getWork(), "Regards,", homeAssignmentsModel.getHomeWork().getCreatedBy(), null);
                        break;
                }
            }
        }, from);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Two decorations are added: a vertical divider drawn with news_divider and a default
        // horizontal divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(mAdapter);
        // All four observation variants send the same action "ObsrvRecmndApprsCmplts", so the same
        // server request is made whichever variant opened the screen.
        if (from.equals("ObsrvRecmndApprsCmplts") || from.equals("ObsrvRecmnd") || from.equals("Appreciation") || from.equals("Complaints")) {
            getObservationsDataFromApi("ObsrvRecmndApprsCmplts");
        } else if (from.equals("TESTS_AND_EXAMS")) {
            getTestsAndExamsDataFromApi();
        } else if (from.equals("Announcement")) {
            announcementsDataFromApi();
        } else if (from.equals("VRoom")) {
            // "VRoom" loads nothing here; it starts VRoomListActivity with the student id, and
            // this activity's list stays empty behind it.
            startActivity(new Intent(this, VRoomListActivity.class).putExtra("STUDENT_ID", mStudentId + ""));
        } else {
            // Every other from value, including "HOME_ASSIGNMENTS", is handled as home
            // assignments: the date row is shown and the current day is requested.
            rly_date.setVisibility(View.VISIBLE);
            // Calendar months are zero-based, so one is added, and month and day below 10 get a
            // leading zero; month index 2 and day 5 give "03/05/" followed by the four-digit year.
            String date = (mFromCal.get(Calendar.MONTH) + 1 > 9 ? "" : "0") + (mFromCal.get(Calendar.MONTH) + 1) + "/" + (mFromCal.get(Calendar.DAY_OF_MONTH) > 9 ? "" : "0") + mFromCal.get(Calendar.DAY_OF_MONTH) + "/" + (mFromCal.get(Calendar.YEAR));
            String MDateStr = Utility.formatDateDDMMMYY(date);
            tv_assignment_date.setText(MDateStr);
            apiCallForHomeAssignments(date);
        }
    }


    /**
     * Posts the action and student id to /getObservations; ServerIntractorAsync shows the
     * please-wait text and passes the response through ObservationParser, and the parsed model
     * reaches onComplete.
     */
    private void getObservationsDataFromApi(String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("Action", action);
            object.put("StudentId", mStudentId);
            ObservationParser observationParser = new ObservationParser();
            Utility.execute(new ServerIntractorAsync(CommonListActivity.this, Utility.getResourcesString(CommonListActivity.this, R.string.please_wait), true, "/getObservations", object, APIConstants.REQUEST_TYPE.POST, CommonListActivity.this, observationParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the student id to /getTestExams and parses the reply with TestsAndExamsParser, so
     * onComplete receives a TestsModel.
     */
    private void getTestsAndExamsDataFromApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", mStudentId + "");
            TestsAndExamsParser testsAndExamsParser = new TestsAndExamsParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), true, "/getTestExams", jsonObject, APIConstants.REQUEST_TYPE.POST, this, testsAndExamsParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the student id to /getAnnouncementsByStudent; AnnouncementsParser yields the
     * AnnouncementsModel handled in onComplete.
     */
    private void announcementsDataFromApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", mStudentId + "");
            AnnouncementsParser announcementsParser = new AnnouncementsParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), true, "/getAnnouncementsByStudent", jsonObject, APIConstants.REQUEST_TYPE.POST, this, announcementsParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects date as MM/dd/yyyy with zero padding, the form both initUi and onDateSet build, and
     * sends it as HomeWorkDate to /getHomeWorksByStudentId.
     */
    private void apiCallForHomeAssignments(String date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", mStudentId + "");
            jsonObject.put("HomeWorkDate", date);
            HomeAssignmentsParser homeAssignmentsParser = new HomeAssignmentsParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), true, "/getHomeWorksByStudentId", jsonObject, APIConstants.REQUEST_TYPE.POST, this, homeAssignmentsParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback method to be invoked when a date has been set in this dialog.
     *
     * @param view        The view associated with this listener.
     * @param year        The year that was set.
     * @param monthOfYear The month that was set (0-11) for compatibility
     *                    with {@link Calendar}.
     * @param dayOfMonth  The day of the month that was set.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Builds the same zero-padded MM/dd/yyyy string as initUi; the picker's monthOfYear 11
        // with day 9 gives "12/09/" and the year.
        String date = ((monthOfYear + 1) > 9 ? "" + (monthOfYear + 1) : "0" + (monthOfYear + 1)) + "/" + (dayOfMonth > 9 ? "" + dayOfMonth : "0" + dayOfMonth) + "/" + year;
        String MDateStr = Utility.formatDateDDMMMYY(date);
        tv_assignment_date.setText(MDateStr);
        apiCallForHomeAssignments(date);
        // The calendar is moved only after the request is sent, so the next click on the date row
        // opens the picker on this day.
        mFromCal.set(year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still open from a running request is dismissed so it is not left
        // attached to the destroyed activity.
        if (Utility.getCustomProgressDialogStatus() != null)
            Utility.getCustomProgressDialogStatus().dismissProgress();
    }
}
