/*
 * Shows one student's dashboard to a parent. The student comes in the launching intent, and its
 * parent app feature id picks one of six tile layouts, which is inflated into the screen's
 * container. All tile clicks go to one click handler. It either opens another screen with the
 * student's ids as extras, shows a fixed or no-network dialog, or starts a POST request whose
 * parsed result comes back to onComplete. onComplete tells results apart by their model type,
 * checks for a "401" message to call reLogin, and otherwise navigates, shows a message or stores
 * notification counts. Those counts are shared by onComplete, the click handler (which zeroes a
 * category when its tile opens) and setNotificationCountData (which redraws the badges on each
 * resume).
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.EnableVroomClassForParentsModel;
import com.fenlerel.parent.impl.models.IcueComplaintsModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.NotificationCountModel;
import com.fenlerel.parent.impl.models.OtpModel;
import com.fenlerel.parent.impl.models.SchoolConnectEnableUrl;
import com.fenlerel.parent.impl.models.StudentLocationModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.EnableVroomClassForParentsParser;
import com.fenlerel.parent.impl.parsers.GetVehicleLocationParser;
import com.fenlerel.parent.impl.parsers.IcueComplaintsParser;
import com.fenlerel.parent.impl.parsers.NotificationCountParser;
import com.fenlerel.parent.impl.parsers.SchoolConnectEnableParser;
import com.fenlerel.parent.impl.parsers.StudentlocationParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is both the listener for every tile it binds and the caller passed to every
 * request it starts, so clicks and request results both land in methods of this class and share
 * its fields.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener, IAsyncCaller {
    /**
     * Used as the tag of the fixed-message dialogs and of the dialog that shows a failed
     * complaints result.
     */
    public static final String TAG = "DashboardActivity";
    /**
     * Obtained in onCreate before the layout step runs, because every case of that step inflates
     * its layout through it.
     */
    private LayoutInflater mInflater;

    /**
     * Read by almost every handler for the id, name, class, organization, branch and zone values
     * sent to other screens and requests. Numeric ids are turned into strings with "" + value, so
     * an id of 42 is sent as "42".
     */
    private StudentModel mStudentModel;

    /**
     * Receives the single layout inflated for the student's feature set.
     */
    private LinearLayout lly_dashboard_container;

    /**
     * Only the case matching the feature id assigns these tile fields. Tiles absent from that
     * layout stay null, and only tiles that got a listener can reach onClick.
     */
    private RelativeLayout rly_leaves, rly_test_exam, rly_attendance_report, rly_fee, rly_icue_complaints,
            rly_safe_hands, rly_school_connect, rly_report_card, rly_complaints, rly_announcements,
            rly_observation, rly_home_assignments, rly_track_buss, rly_v_classes, rly_location;

    /**
     * Only the TSL layout binds these two rows, and it shows exactly one of them depending on the
     * location form flag.
     */
    private LinearLayout lly_trackbuss, lly_studentlocation;


    private ImageView iv_leaves, iv_test_exam, iv_attendance_report, iv_icue_complaints, iv_safe_hands,
            iv_school_connect, iv_report_card, iv_complaints, iv_announcements, iv_observations_and_recommendations,
            iv_home_assignments, iv_track_buss, iv_v_classes, iv_location;

    /**
     * Tile titles get the regular typeface in bold and the *_notification badges get the light
     * typeface. Badges whose layout lacks them stay null, which is why setNotificationCountData
     * checks the optional ones.
     */
    private TextView tv_leaves, tv_test_exam, tv_attendance_report, tv_icue_complaints, tv_complaints_notification,
            tv_safe_hands, tv_school_connect, tv_report_card, tv_complaints, tv_announcements, tv_location,
            tv_observations_recommendations, tv_observations_recommendations_notification,
            tv_home_assignments, tv_track_buss, tv_announcements_notification, tv_home_assignments_notification,
            tv_test_notification, tv_v_classes;

    private String token = "";

    /**
     * Loaded in onCreate before the layout step, which applies them to every title and badge it
     * binds.
     */
    private Typeface mTypeFaceRobotoLight, mTypeFaceRobotoRegular;

    /**
     * Stays null until a notification count request returns. The click handler zeroes categories
     * in it, and setNotificationCountData reads it to draw the badges.
     */
    private NotificationCountModel mNotificationCountModel;
    /**
     * Read by the TSL layout case to pick the location or bus row, and by the location tile to
     * pick its destination.
     */
    private StudentLocationModel studentLocationModel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Intent mIntent = getIntent();
        // The student arrives serialized under STUDENT_MODEL, the same key this class uses when it
        // passes the student on to the location and school connect screens.
        if (mIntent.hasExtra("STUDENT_MODEL")) {
            mStudentModel = (StudentModel) mIntent.getSerializableExtra("STUDENT_MODEL");
        }

        // The name written here is cleared again in onBackPressed, so it holds a value only while
        // this dashboard is the one in use.
        Utility.setSharedPrefStringData(this, "STUDENT_NAME", mStudentModel.getName());
        Utility.setSharedPrefStringData(this, "STUDENT_ADMISSION_NUMBER", mStudentModel.getAdmissionNumber());

        // stored student location data, used by the location tile
        studentLocationModel = (StudentLocationModel) new StudentlocationParser()
                .parse(Utility.getSharedPrefStringData(this, "STUDENTLOCATIONDATA"), this);

        mInflater = (LayoutInflater) DashboardActivity.this.
                getSystemService(LAYOUT_INFLATER_SERVICE);
        lly_dashboard_container = findViewById(R.id.lly_dashboard_container);

        // Logs the stored Firebase token that the LoginModel branch of onComplete later checks for
        // emptiness.
        Utility.showLog("FIRE BASE TOKEN", Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"));
        mTypeFaceRobotoLight = Utility.getRobotoLightTypeFace(this);
        mTypeFaceRobotoRegular = Utility.getRobotoRegularTypeFace(this);
        // Must run last in onCreate: the layout step uses the inflater, the container, both
        // typefaces, the student model and the parsed location model, all of which are set above.
        navigateToDashboardFragmentBasedOnParentFeature();

    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, when the counts are usually still null, so the
        // announcement badge starts hidden.
        super.onResume();
        // Redrawing here lets a badge that was zeroed by a tile click disappear when the user
        // returns, without a new count request.
        setNotificationCountData();
    }

    @Override
    public void onClick(View v) {
        // Each case matches one tile's view id. Ids that no case matches fall through and do
        // nothing.
        switch (v.getId()) {
            // Needs a network, as Utility reports it. Otherwise the shared no-internet dialog is
            // shown and nothing is launched.
            case R.id.rly_announcements:
                if (Utility.isNetworkAvailable(this)) {
                    // Zeroing the count before leaving means onResume hides the badge on return.
                    // For example, a count of 3 becomes 0 and the badge is set to GONE.
                    if (mNotificationCountModel != null)
                        mNotificationCountModel.setmAnnouncements(0);
                    Intent intent = new Intent(DashboardActivity.this, CommonListActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    intent.putExtra("FROM", "Announcement");
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }

                break;
            // The attendance, fee and report card tiles only show a fixed dialog. They skip the
            // network check and start no request.
            case R.id.rly_attendance_report:
                Utility.showDialog(DashboardActivity.this, TAG, "", "Attendance report not posted yet! ", "", "", null);
                break;
            case R.id.rly_fee:
                Utility.showDialog(DashboardActivity.this, TAG, "", "Fee due not posted ", "", "", null);
                break;
            case R.id.rly_home_assignments:
                if (Utility.isNetworkAvailable(this)) {
                    if (mNotificationCountModel != null)
                        mNotificationCountModel.setmAssignments(0);
                    Intent intent = new Intent(DashboardActivity.this, CommonListActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    intent.putExtra("FROM", "HOME_ASSIGNMENTS");
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // Opens nothing directly: it asks the server for complaint types, and the
            // IcueComplaintsModel branch of onComplete decides whether to open the complaints
            // screen.
            case R.id.rly_icue_complaints:
                if (Utility.isNetworkAvailable(this)) {
                    getComplaintsFromApi();
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // The leaves screen also gets the class id, which no other tile passes.
            case R.id.rly_leaves:
                if (Utility.isNetworkAvailable(this)) {
                    Intent intent = new Intent(DashboardActivity.this, LeavesActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("CLASS_ID", "" + mStudentModel.getClassId());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    intent.putExtra("FROM", "TESTS_AND_EXAMS");
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // Chooses among three outcomes. If the info message is enabled, it only shows that
            // message as a toast. Otherwise, if the map view is enabled, it opens the map screen;
            // failing both, it opens the home location screen.
            case R.id.rly_location:
                if (studentLocationModel.isEnabledInfoMsg()) {
                    Utility.showToastMessage(this, studentLocationModel.getInfoMsg());
                } else if (studentLocationModel != null && studentLocationModel.isEnabledMapView()) {
                    Intent intent = new Intent(DashboardActivity.this, MapStudentLocationActivity.class);
                    intent.putExtra("STUDENT_MODEL", mStudentModel);
                    startActivity(intent);
                    // The dashboard finishes after either location screen opens, so returning to
                    // it means launching it again with a STUDENT_MODEL extra.
                    finish();

                } else {
                    Intent intent = new Intent(DashboardActivity.this, HomeLocationActivity.class);
                    intent.putExtra("STUDENT_MODEL", mStudentModel);
                    startActivity(intent);
                    finish();
                }
                break;
            // Zeroes all three counts that the observation badge adds together, so that badge is
            // hidden on return.
            case R.id.rly_observation:
                if (Utility.isNetworkAvailable(this)) {
                    // The count model may still be null if no count request has returned, so the
                    // zeroing is skipped then.
                    if (mNotificationCountModel != null) {
                        mNotificationCountModel.setmAppreciations(0);
                        mNotificationCountModel.setmComplaints(0);
                        mNotificationCountModel.setmObservations(0);
                    }
                    Intent intent = new Intent(DashboardActivity.this, CommonListActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    intent.putExtra("FROM", "ObsrvRecmndApprsCmplts");
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // Opens the shared list screen with the COMPLAINTS constant as its FROM extra, and
            // clears no badge count.
            case R.id.rly_complaints:
                if (Utility.isNetworkAvailable(this)) {
                    Intent intent = new Intent(DashboardActivity.this, CommonListActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    intent.putExtra("FROM", Constants.COMPLAINTS);
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            case R.id.rly_report_card:
                Utility.showDialog(DashboardActivity.this, TAG, "", "Report card not posted ", "", "", null);
                break;
            // Unlike the list tiles, the safe hands screen also receives the admission number.
            case R.id.rly_safe_hands:
                if (Utility.isNetworkAvailable(this)) {
                    Intent intent = new Intent(DashboardActivity.this, SafeHandsActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("ADMISSION_NUM", "" + mStudentModel.getAdmissionNumber());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "", getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // Opens nothing directly: the server's answer, handled in the SchoolConnectEnableUrl
            // branch of onComplete, decides whether school connect opens.
            case R.id.rly_school_connect:
                if (Utility.isNetworkAvailable(this)) {
                    apiCallToGetSchoolConnectorEnableData("" + mStudentModel.getId(), "" + mStudentModel.getOrganizationId(),
                            "" + mStudentModel.getBranchId());
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "",
                            getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // Clears only the test count, so the test badge hides on return.
            case R.id.rly_test_exam:
                if (Utility.isNetworkAvailable(this)) {
                    if (mNotificationCountModel != null)
                        mNotificationCountModel.setmTestExam(0);
                    Intent intent = new Intent(DashboardActivity.this, CommonListActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    intent.putExtra("STUDENT_NAME", "" + mStudentModel.getName());
                    intent.putExtra("FROM", "TESTS_AND_EXAMS");
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "",
                            getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // The bus tracking screen receives only the student id.
            case R.id.rly_track_buss:
                if (Utility.isNetworkAvailable(this)) {
                    Intent intent = new Intent(DashboardActivity.this, TrackbusActivity.class);
                    intent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    startActivity(intent);
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "",
                            getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
            // Access is decided after the request returns, in the EnableVroomClassForParentsModel
            // branch of onComplete.
            case R.id.rly_v_classes:
                if (Utility.isNetworkAvailable(this)) {
                    getEnableVroomClassForParents();
                } else {
                    Utility.showDialog(DashboardActivity.this, "NO_NETWORK", "",
                            getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                break;
        }
    }

    /**
     * Inflates the layout for the student's feature id, binds its tiles, applies typefaces and
     * click listeners, and for the TSL, EXCEPT_TRACK_BUS_SAFE_HANDS_ALL_OTHER and ALL cases asks
     * for notification counts.
     */
    private void navigateToDashboardFragmentBasedOnParentFeature() {
        View view = null;
        // The toolbar title is the student's name.
        setToolbarData(DashboardActivity.this, mStudentModel.getName(), true, true);
        // the parent app feature id selects the dashboard layout
        switch (mStudentModel.getParentAppFeatureModel().getId()) {
            // Binds four tiles and requests no counts. The count model therefore stays null here
            // and the announcement badge is always hidden.
            case Constants.TRACK_BUSS:
                view = mInflater.inflate(R.layout.layout_trackbus, null);
                rly_track_buss = view.findViewById(R.id.rly_track_buss);
                rly_icue_complaints = view.findViewById(R.id.rly_icue_complaints);
                rly_announcements = view.findViewById(R.id.rly_announcements);
                rly_v_classes = view.findViewById(R.id.rly_v_classes);

                iv_track_buss = view.findViewById(R.id.iv_track_buss);
                iv_icue_complaints = view.findViewById(R.id.iv_icue_complaints);
                iv_announcements = view.findViewById(R.id.iv_announcements);
                iv_v_classes = view.findViewById(R.id.iv_v_classes);


                tv_track_buss = view.findViewById(R.id.tv_track_buss);
                tv_track_buss.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_icue_complaints = view.findViewById(R.id.tv_icue_complaints);
                tv_icue_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements = view.findViewById(R.id.tv_announcements);
                tv_announcements.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements_notification = view.findViewById(R.id.tv_announcements_notification);
                tv_announcements_notification.setTypeface(mTypeFaceRobotoLight);

                rly_track_buss.setOnClickListener(this);
                rly_icue_complaints.setOnClickListener(this);
                rly_announcements.setOnClickListener(this);
                rly_v_classes.setOnClickListener(this);

                break;
            // Binds bus, leaves, complaints, safe hands, announcements, fee, location and v-class
            // tiles, and only this case binds the location tile and its two rows.
            case Constants.TSL:
                view = mInflater.inflate(R.layout.layout_dashboard_tb_sh_leaves, null);

                rly_track_buss = view.findViewById(R.id.rly_track_buss);
                rly_leaves = view.findViewById(R.id.rly_leaves);
                rly_icue_complaints = view.findViewById(R.id.rly_icue_complaints);
                rly_safe_hands = view.findViewById(R.id.rly_safe_hands);
                rly_announcements = view.findViewById(R.id.rly_announcements);
                rly_fee = view.findViewById(R.id.rly_fee);
                rly_location = view.findViewById(R.id.rly_location);

                lly_studentlocation = view.findViewById(R.id.lly_studentlocation);
                lly_trackbuss = view.findViewById(R.id.lly_trackbuss);


                // A null location model counts as the form being off, so the bus row is shown in
                // that case.
                if (studentLocationModel != null && studentLocationModel.isEnabledLocationForm()) {
                    lly_studentlocation.setVisibility(View.VISIBLE);
                    lly_trackbuss.setVisibility(View.GONE);

                } else {
                    lly_studentlocation.setVisibility(View.GONE);
                    lly_trackbuss.setVisibility(View.VISIBLE);
                }
                iv_track_buss = view.findViewById(R.id.iv_track_buss);
                iv_leaves = view.findViewById(R.id.iv_leaves);
                iv_icue_complaints = view.findViewById(R.id.iv_icue_complaints);
                iv_safe_hands = view.findViewById(R.id.iv_safe_hands);
                iv_announcements = view.findViewById(R.id.iv_announcements);
                iv_location = view.findViewById(R.id.iv_location);

                tv_track_buss = view.findViewById(R.id.tv_track_buss);
                tv_track_buss.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_leaves = view.findViewById(R.id.tv_leaves);
                tv_leaves.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_icue_complaints = view.findViewById(R.id.tv_icue_complaints);
                tv_icue_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_safe_hands = view.findViewById(R.id.tv_safe_hands);
                tv_safe_hands.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements = view.findViewById(R.id.tv_announcements);
                tv_announcements.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_location = view.findViewById(R.id.tv_location);
                tv_location.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements_notification = view.findViewById(R.id.tv_announcements_notification);
                tv_announcements_notification.setTypeface(mTypeFaceRobotoLight);

                rly_track_buss.setOnClickListener(this);
                rly_leaves.setOnClickListener(this);
                rly_icue_complaints.setOnClickListener(this);
                rly_safe_hands.setOnClickListener(this);
                rly_announcements.setOnClickListener(this);
                rly_fee.setOnClickListener(this);
                rly_location.setOnClickListener(this);
                rly_v_classes = view.findViewById(R.id.rly_v_classes);
                rly_v_classes.setOnClickListener(this);
                iv_v_classes = view.findViewById(R.id.iv_v_classes);
                // The count result reaches setNotificationCountData through onComplete. In this
                // layout only the announcement badge is bound.
                getNotificationCountFromAPI();

                break;
            // Has no bus or safe hands tiles, but binds the test, home assignment, complaint,
            // announcement and observation badges.
            case Constants.EXCEPT_TRACK_BUS_SAFE_HANDS_ALL_OTHER:
                view = mInflater.inflate(R.layout.layout_dashboard_except_tb_sh_all, null);

                rly_leaves = view.findViewById(R.id.rly_leaves);
                rly_test_exam = view.findViewById(R.id.rly_test_exam);
                rly_attendance_report = view.findViewById(R.id.rly_attendance_report);
                rly_icue_complaints = view.findViewById(R.id.rly_icue_complaints);
                rly_school_connect = view.findViewById(R.id.rly_school_connect);
                rly_home_assignments = view.findViewById(R.id.rly_home_assignments);
                rly_report_card = view.findViewById(R.id.rly_report_card);
                rly_complaints = view.findViewById(R.id.rly_complaints);
                rly_fee = view.findViewById(R.id.rly_fee);
                rly_announcements = view.findViewById(R.id.rly_announcements);
                rly_observation = view.findViewById(R.id.rly_observation);

                iv_leaves = view.findViewById(R.id.iv_leaves);
                iv_test_exam = view.findViewById(R.id.iv_test_exam);
                iv_attendance_report = view.findViewById(R.id.iv_attendance_report);
                iv_icue_complaints = view.findViewById(R.id.iv_icue_complaints);
                iv_school_connect = view.findViewById(R.id.iv_school_connect);
                iv_home_assignments = view.findViewById(R.id.iv_home_assignments);
                iv_report_card = view.findViewById(R.id.iv_report_card);
                iv_complaints = view.findViewById(R.id.iv_complaints);
                iv_announcements = view.findViewById(R.id.iv_announcements);
                iv_observations_and_recommendations = view.findViewById(R.id.iv_observations_and_recommendations);

                tv_leaves = view.findViewById(R.id.tv_leaves);
                tv_leaves.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_test_exam = view.findViewById(R.id.tv_test_exam);
                tv_test_exam.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_attendance_report = view.findViewById(R.id.tv_attendance_report);
                tv_attendance_report.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_icue_complaints = view.findViewById(R.id.tv_icue_complaints);
                tv_icue_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_school_connect = view.findViewById(R.id.tv_school_connect);
                tv_school_connect.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_home_assignments = view.findViewById(R.id.tv_home_assignments);
                tv_home_assignments.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_report_card = view.findViewById(R.id.tv_report_card);
                tv_report_card.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_complaints = view.findViewById(R.id.tv_complaints);
                tv_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements = view.findViewById(R.id.tv_announcements);
                tv_announcements.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_observations_recommendations = view.findViewById(R.id.tv_observations_recommendations);
                tv_observations_recommendations.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);

                // These badges start without text. setNotificationCountData fills and shows them
                // once counts arrive.
                tv_test_notification = view.findViewById(R.id.tv_test_notification);
                tv_test_notification.setTypeface(mTypeFaceRobotoLight);
                tv_home_assignments_notification = view.findViewById(R.id.tv_home_assignments_notification);
                tv_home_assignments_notification.setTypeface(mTypeFaceRobotoLight);
                tv_complaints_notification = view.findViewById(R.id.tv_complaints_notification);
                tv_complaints_notification.setTypeface(mTypeFaceRobotoLight);
                tv_announcements_notification = view.findViewById(R.id.tv_announcements_notification);
                tv_announcements_notification.setTypeface(mTypeFaceRobotoLight);
                tv_observations_recommendations_notification = view.findViewById(R.id.tv_observations_recommendations_notification);
                tv_observations_recommendations_notification.setTypeface(mTypeFaceRobotoLight);

                rly_test_exam.setOnClickListener(this);
                rly_attendance_report.setOnClickListener(this);
                rly_icue_complaints.setOnClickListener(this);
                rly_school_connect.setOnClickListener(this);
                rly_report_card.setOnClickListener(this);
                rly_complaints.setOnClickListener(this);
                rly_fee.setOnClickListener(this);
                rly_announcements.setOnClickListener(this);
                rly_observation.setOnClickListener(this);
                rly_home_assignments.setOnClickListener(this);
                rly_leaves.setOnClickListener(this);
                rly_v_classes = view.findViewById(R.id.rly_v_classes);
                rly_v_classes.setOnClickListener(this);
                iv_v_classes = view.findViewById(R.id.iv_v_classes);
                // Requests counts so the five badges bound above can be filled in.
                getNotificationCountFromAPI();

                break;
            // Binds bus, leaves, announcements, complaints and v-class tiles, binds none of the
            // icon fields except the v-class icon, and requests no counts.
            case Constants.TRACK_BUS_AND_LEAVES:
                view = mInflater.inflate(R.layout.layout_trackbus_leaves, null);

                tv_track_buss = view.findViewById(R.id.tv_track_buss);
                tv_track_buss.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_leaves = view.findViewById(R.id.tv_leaves);
                tv_leaves.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_icue_complaints = view.findViewById(R.id.tv_icue_complaints);
                tv_icue_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements = view.findViewById(R.id.tv_announcements);
                tv_announcements.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements_notification = view.findViewById(R.id.tv_announcements_notification);
                tv_announcements_notification.setTypeface(mTypeFaceRobotoLight);

                rly_track_buss = view.findViewById(R.id.rly_track_buss);
                rly_leaves = view.findViewById(R.id.rly_leaves);
                rly_announcements = view.findViewById(R.id.rly_announcements);
                rly_icue_complaints = view.findViewById(R.id.rly_icue_complaints);

                rly_track_buss.setOnClickListener(this);
                rly_leaves.setOnClickListener(this);
                rly_announcements.setOnClickListener(this);
                rly_icue_complaints.setOnClickListener(this);
                rly_v_classes = view.findViewById(R.id.rly_v_classes);
                rly_v_classes.setOnClickListener(this);
                iv_v_classes = view.findViewById(R.id.iv_v_classes);

                break;
            // Binds every tile the click handler knows except location, and requests counts for
            // all badges.
            case Constants.ALL:
                view = mInflater.inflate(R.layout.layout_dashboard_all, null);

                rly_track_buss = view.findViewById(R.id.rly_track_buss);
                rly_leaves = view.findViewById(R.id.rly_leaves);
                rly_test_exam = view.findViewById(R.id.rly_test_exam);
                rly_attendance_report = view.findViewById(R.id.rly_attendance_report);
                rly_icue_complaints = view.findViewById(R.id.rly_icue_complaints);
                rly_safe_hands = view.findViewById(R.id.rly_safe_hands);
                rly_school_connect = view.findViewById(R.id.rly_school_connect);
                rly_home_assignments = view.findViewById(R.id.rly_home_assignments);
                rly_report_card = view.findViewById(R.id.rly_report_card);
                rly_complaints = view.findViewById(R.id.rly_complaints);
                rly_fee = view.findViewById(R.id.rly_fee);
                rly_announcements = view.findViewById(R.id.rly_announcements);
                rly_observation = view.findViewById(R.id.rly_observation);
                rly_v_classes = view.findViewById(R.id.rly_v_classes);

                iv_track_buss = view.findViewById(R.id.iv_track_buss);
                iv_leaves = view.findViewById(R.id.iv_leaves);
                iv_test_exam = view.findViewById(R.id.iv_test_exam);
                iv_attendance_report = view.findViewById(R.id.iv_attendance_report);
                iv_icue_complaints = view.findViewById(R.id.iv_icue_complaints);
                iv_safe_hands = view.findViewById(R.id.iv_safe_hands);
                iv_school_connect = view.findViewById(R.id.iv_school_connect);
                iv_home_assignments = view.findViewById(R.id.iv_home_assignments);
                iv_report_card = view.findViewById(R.id.iv_report_card);
                iv_complaints = view.findViewById(R.id.iv_complaints);
                iv_announcements = view.findViewById(R.id.iv_announcements);
                iv_observations_and_recommendations = view.findViewById(R.id.iv_observations_and_recommendations);
                iv_v_classes = view.findViewById(R.id.iv_v_classes);

                tv_track_buss = view.findViewById(R.id.tv_track_buss);
                tv_track_buss.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_leaves = view.findViewById(R.id.tv_leaves);
                tv_leaves.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_test_exam = view.findViewById(R.id.tv_test_exam);
                tv_test_exam.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_attendance_report = view.findViewById(R.id.tv_attendance_report);
                tv_attendance_report.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_icue_complaints = view.findViewById(R.id.tv_icue_complaints);
                tv_icue_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_safe_hands = view.findViewById(R.id.tv_safe_hands);
                tv_safe_hands.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_school_connect = view.findViewById(R.id.tv_school_connect);
                tv_school_connect.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_home_assignments = view.findViewById(R.id.tv_home_assignments);
                tv_home_assignments.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_report_card = view.findViewById(R.id.tv_report_card);
                tv_report_card.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_complaints = view.findViewById(R.id.tv_complaints);
                tv_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements = view.findViewById(R.id.tv_announcements);
                tv_announcements.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_observations_recommendations = view.findViewById(R.id.tv_observations_recommendations);
                tv_observations_recommendations.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);

                tv_observations_recommendations_notification = view.findViewById(R.id.tv_observations_recommendations_notification);
                tv_observations_recommendations_notification.setTypeface(mTypeFaceRobotoLight);
                tv_test_notification = view.findViewById(R.id.tv_test_notification);
                tv_test_notification.setTypeface(mTypeFaceRobotoLight);
                tv_home_assignments_notification = view.findViewById(R.id.tv_home_assignments_notification);
                tv_home_assignments_notification.setTypeface(mTypeFaceRobotoLight);
                tv_complaints_notification = view.findViewById(R.id.tv_complaints_notification);
                tv_complaints_notification.setTypeface(mTypeFaceRobotoLight);
                tv_announcements_notification = view.findViewById(R.id.tv_announcements_notification);
                tv_announcements_notification.setTypeface(mTypeFaceRobotoLight);

                rly_test_exam.setOnClickListener(this);
                rly_attendance_report.setOnClickListener(this);
                rly_icue_complaints.setOnClickListener(this);
                rly_safe_hands.setOnClickListener(this);
                rly_school_connect.setOnClickListener(this);
                rly_report_card.setOnClickListener(this);
                rly_complaints.setOnClickListener(this);
                rly_fee.setOnClickListener(this);
                rly_announcements.setOnClickListener(this);
                rly_observation.setOnClickListener(this);
                rly_track_buss.setOnClickListener(this);
                rly_home_assignments.setOnClickListener(this);
                rly_leaves.setOnClickListener(this);
                rly_v_classes.setOnClickListener(this);
                getNotificationCountFromAPI();
                break;
            // Binds three tiles and requests no counts, so the announcement badge stays hidden.
            case Constants.VROOM:
                view = mInflater.inflate(R.layout.parent_layout_vroom, null);
                // The tile stored in rly_complaints is the one with the icue complaints id. Its
                // clicks therefore arrive with that id and run the icue complaints case, which
                // fetches complaint types.
                rly_complaints = view.findViewById(R.id.rly_icue_complaints);
                rly_announcements = view.findViewById(R.id.rly_announcements);
                rly_v_classes = view.findViewById(R.id.rly_v_classes);
                iv_complaints = view.findViewById(R.id.iv_icue_complaints);
                iv_announcements = view.findViewById(R.id.iv_announcements);
                iv_v_classes = view.findViewById(R.id.iv_v_classes);
                tv_announcements_notification = view.findViewById(R.id.tv_announcements_notification);
                tv_announcements_notification.setTypeface(mTypeFaceRobotoLight);
                tv_complaints = view.findViewById(R.id.tv_icue_complaints);
                tv_complaints.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                tv_announcements = view.findViewById(R.id.tv_announcements);
                tv_announcements.setTypeface(mTypeFaceRobotoRegular, Typeface.BOLD);
                rly_v_classes.setOnClickListener(this);
                rly_announcements.setOnClickListener(this);
                rly_complaints.setOnClickListener(this);
                break;
        }
        // The chosen layout is added to the container, which comes from the activity layout.
        lly_dashboard_container.addView(view);
    }

    private void apiCallToGetMapData() {
        JSONObject mJsonObject = new JSONObject();
        GetVehicleLocationParser mJsonParser = null;
        try {
            mJsonObject.put("StudentId", "" + mStudentModel.getId());
            mJsonObject.put("isCoOrdinatesAvailable", false);
            mJsonParser = new GetVehicleLocationParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), true,
                    "/getVehicleLocation", mJsonObject,
                    APIConstants.REQUEST_TYPE.POST, this, mJsonParser));

        } catch (JSONException mException) {
            mException.printStackTrace();
        }

    }

    /**
     * Sends the student together with the fixed action "SchoolConnect" and layout id "1" that the
     * school connect screen receives.
     */
    private void navigateSchoolConnect() {
        Intent mIntent = new Intent(DashboardActivity.this, SchoolConnectActivity.class);
        mIntent.putExtra("action", "SchoolConnect");
        mIntent.putExtra("layoutId", "1");
        mIntent.putExtra("STUDENT_MODEL", mStudentModel);
        startActivity(mIntent);
    }

    /**
     * Handles the parsed result of every request this activity starts, choosing a branch by the
     * result's runtime type.
     */
    @Override
    public void onComplete(Model asyncTaskResult) {
        // A null result is ignored, so nothing happens on screen for it.
        if (asyncTaskResult != null) {
            // The decision does not use the returned model. It reads the VROOM_PERMISSION
            // preference, and Boolean.parseBoolean treats only "true" in any case as granted, so a
            // missing or other value shows the contact-admin toast.
            if (asyncTaskResult instanceof EnableVroomClassForParentsModel) {
                if (Boolean.parseBoolean(Utility.getSharedPrefStringData(this,
                        "VROOM_PERMISSION"))) {
                    Intent mIntent = new Intent(this, VRoomListActivity.class);
                    mIntent.putExtra("STUDENT_ID", "" + mStudentModel.getId());
                    startActivity(mIntent);
                } else {
                    Utility.showToastMessage(this, "Sorry!.Please Contact School Admin For Access");
                }
            }
            // This is a separate if, so a v-class result also goes through this chain. Because the
            // "401" test comes before the type branches, a result of any type with that message
            // calls reLogin and skips its own branch.
            if (asyncTaskResult.getMessage().equals("401")) {
                reLogin();
            } else if (asyncTaskResult instanceof SchoolConnectEnableUrl) {
                // The server's flag alone decides between opening school connect and the
                // not-enabled toast.
                if (((SchoolConnectEnableUrl) asyncTaskResult).isSchoolConnectEnabled()) {
                    navigateSchoolConnect();
                } else {
                    Utility.showToastMessage(this, "School connect not enabled");
                }

            } else if (asyncTaskResult instanceof IcueComplaintsModel) {
                IcueComplaintsModel icueComplaintsModel = (IcueComplaintsModel) asyncTaskResult;
                // Only the exact, case-sensitive message "success" opens the complaints screen.
                // Any other message is shown as it came in a dialog.
                if (icueComplaintsModel.getMessage().equals("success")) {
                    Intent mIntent = new Intent(this, IcueComplaintsActivity.class);
                    mIntent.putExtra("ICUE_COMPLEINTS_MODEL", icueComplaintsModel);
                    mIntent.putExtra("STUDENT_MODEL", mStudentModel);
                    startActivity(mIntent);
                } else {
                    Utility.showDialog(DashboardActivity.this, TAG, "", icueComplaintsModel.getMessage(), "", "", null);
                }
            } else if (asyncTaskResult instanceof NotificationCountModel) {
                // The counts are stored before redrawing so later clicks and resumes work on the
                // same object.
                mNotificationCountModel = (NotificationCountModel) asyncTaskResult;
                setNotificationCountData();
            } else if (asyncTaskResult instanceof OtpModel) {
                Utility.setSharedPrefStringData(this, "TOKEN", "");
                Utility.setSharedPrefStringData(this, "FIREBASE_TOKEN", "");
                Intent mIntent = new Intent(this, LoginActivity.class);
                startActivity(mIntent);
                finishAffinity();

            } else if (asyncTaskResult instanceof LoginModel) {
                // On status 200 the stored Firebase token is sent if present, otherwise
                // getFireBaseToken is called with the returned students. Any other status clears
                // four saved login keys and returns to the login screen.
                mLoginModel = (LoginModel) asyncTaskResult;
                if (mLoginModel.getStatusCode() == 200) {
                    if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"))) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    } else {
                        getFireBaseToken(mLoginModel.getStudents());
                    }
                } else {
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(this, "OTP", "");
                    Utility.setSharedPrefStringData(this, "LOGIN_JSON", "");
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    startActivity(mIntent);
                    finishAffinity();
                }
                // Constants.RE_LOGIN is reset to 0 whether the login succeeded or not.
                Constants.RE_LOGIN = 0;
            } else if (asyncTaskResult instanceof UpdateRegModelModel) {
                UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) asyncTaskResult;
                if (updateRegModelModel.getMessage().equals("401")) {
                    reLogin();
                } else if (updateRegModelModel.getMessage().equals("success")) {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finishAffinity();
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
                } else {
                    // Any message other than "401" or "success" shows a toast and leaves the user
                    // on the dashboard.
                    Utility.showToastMessage(this, "login error please try after some time");
                }
            }
        }
    }

    /**
     * Redraws the badges from the stored counts. A badge is shown with its number when its count
     * is above zero and hidden otherwise.
     */
    private void setNotificationCountData() {
        if (mNotificationCountModel != null) {
            // The observation badge exists only in the ALL and
            // EXCEPT_TRACK_BUS_SAFE_HANDS_ALL_OTHER layouts, hence the null check.
            if (tv_observations_recommendations_notification != null) {
                // Shows the sum of three counts. Observations 2, appreciations 1 and complaints 0
                // display "3"; all zero hides the badge.
                if ((mNotificationCountModel.getmObservations() + mNotificationCountModel.getmAppreciations() + mNotificationCountModel.getmComplaints()) > 0) {
                    tv_observations_recommendations_notification.setVisibility(View.VISIBLE);
                    tv_observations_recommendations_notification.setText("" + (mNotificationCountModel.getmObservations() +
                            mNotificationCountModel.getmAppreciations() + mNotificationCountModel.getmComplaints()));
                } else {
                    tv_observations_recommendations_notification.setVisibility(View.GONE);
                }
            }
            // Every layout case assigns the announcement badge, which is why it is read here
            // without a null check.
            if (mNotificationCountModel.getmAnnouncements() > 0) {
                tv_announcements_notification.setText("" + mNotificationCountModel.getmAnnouncements());
                tv_announcements_notification.setVisibility(View.VISIBLE);
            } else {
                tv_announcements_notification.setVisibility(View.GONE);
            }
            // not every dashboard layout has a test badge
            if (tv_test_notification != null) {
                if (mNotificationCountModel.getmTestExam() > 0) {
                    tv_test_notification.setText("" + mNotificationCountModel.getmTestExam());
                    tv_test_notification.setVisibility(View.VISIBLE);
                } else {
                    tv_test_notification.setVisibility(View.GONE);
                }
            }
        } else {
            // With no counts yet, only the announcement badge is hidden. The optional badges keep
            // whatever state their layout gave them.
            tv_announcements_notification.setVisibility(View.GONE);
        }


    }

    /**
     * Posts the student, organization and branch ids to getSchoolConnectEnabled. If building the
     * JSON throws, the trace is printed and no request starts, so onComplete never runs for it.
     */
    private void apiCallToGetSchoolConnectorEnableData(String StudentId, String OrganizationId,
                                                       String BranchId) {
        JSONObject mJsonObject = new JSONObject();
        SchoolConnectEnableParser mJsonParser = null;

        try {
            mJsonObject.put("StudentId", StudentId);
            mJsonObject.put("OrganizationId", OrganizationId);
            mJsonObject.put("BranchId", BranchId);

            mJsonParser = new SchoolConnectEnableParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait),
                    true, "/getSchoolConnectEnabled", mJsonObject,
                    APIConstants.REQUEST_TYPE.POST, this, mJsonParser));
        } catch (JSONException mException) {
            mException.printStackTrace();
        }
    }

    /**
     * Repeats the network check done by the click handler. When it fails here nothing is shown and
     * no request starts.
     */
    private void getComplaintsFromApi() {
        if (Utility.isNetworkAvailable(this)) {
            JSONObject mJsonObject = new JSONObject();
            IcueComplaintsParser mJsonParser = null;

            try {
                // The body carries only the student id, and the result is parsed into an
                // IcueComplaintsModel for onComplete.
                mJsonObject.put("StudentId", "" + mStudentModel.getId());

                mJsonParser = new IcueComplaintsParser();
                Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait),
                        true, "/getFeedbackComplaintTypes", mJsonObject,
                        APIConstants.REQUEST_TYPE.POST, this, mJsonParser));
            } catch (JSONException mException) {
                mException.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_logout) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ================================ V-CLASS =================================//

    public void getEnableVroomClassForParents() {
        // Posts the student, organization, zone and branch ids to getEnableVroomClassForParents.
        // The result is handled in the v-class branch of onComplete, which checks a stored
        // preference rather than the reply.
        EnableVroomClassForParentsParser mJsonParser = null;
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("StudentId", "" + mStudentModel.getId());
            mJsonObject.put("OrganizationId", "" + mStudentModel.getOrganizationId());
            mJsonObject.put("ZoneId", "" + mStudentModel.getZoneId());
            mJsonObject.put("BranchId", "" + mStudentModel.getBranchId());
            mJsonParser = new EnableVroomClassForParentsParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), false,
                    "/getEnableVroomClassForParents", mJsonObject,
                    APIConstants.REQUEST_TYPE.POST, this, mJsonParser));
        } catch (JSONException mException) {
            mException.printStackTrace();
        }
    }

    //======================== Notification For Parents ============================================
    private void getNotificationCountFromAPI() {
        // Posts only the student id. The parsed NotificationCountModel replaces the stored counts
        // and redraws the badges in onComplete.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("StudentId", "" + mStudentModel.getId());
            NotificationCountParser mJsonParser = new NotificationCountParser();
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), false,
                    "/getNotificationsByStudent", mJsonObject,
                    APIConstants.REQUEST_TYPE.POST, this, mJsonParser));
        } catch (JSONException mException) {

            // On a JSON failure no request starts, so the counts stay null and the announcement
            // badge stays hidden.
            mException.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // If Utility still holds a progress dialog, it is dismissed so it does not outlive this
        // screen.
        super.onDestroy();
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the student name stored in onCreate before normal back handling leaves the
        // dashboard.
        Utility.setSharedPrefStringData(this, "STUDENT_NAME", "");
        super.onBackPressed();
    }
}
