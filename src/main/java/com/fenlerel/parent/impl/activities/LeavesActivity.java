/*
 * Shows a student's leave requests and lets the parent submit a new one, either for today only or
 * for a from/to date range. onCreate reads the intent extras, then initUi binds views, registers
 * listeners, creates both calendars, sets up the list and starts the first list fetch. Date
 * pickers report back through onDateSet, which uses mSelectCal to decide whether the from or the
 * end date changed. Chosen dates are kept both as Calendars and as M/d/yyyy strings;
 * leavesRequestAPiCAll sends the strings. Both network calls run through ServerIntractorAsync and
 * return to onComplete, which dispatches on the model's runtime type to refresh the list, report a
 * submission or continue a re-login.
 */
package com.fenlerel.parent.impl.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.LeavesAdapter;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.LeaveSubmittedModel;
import com.fenlerel.parent.impl.models.LeavesModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.LeaveParser;
import com.fenlerel.parent.impl.parsers.LeaveSubmitParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for students leaves. This screen contains the data for Leave
 */

public class LeavesActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, IAsyncCaller{

    /**
     * rly_from and rly_to are the tappable date panels; their visibility, set by the two tabs,
     * decides which dates the user can pick.
     */
    private RelativeLayout rly_total_days, rly_from, rly_to,rly_from_cal,rly_to_cal;
    /**
     * The text of tv_from_week and tv_to_week also records whether a date is chosen: isValid and
     * the to-panel click test it for emptiness, and every reset path blanks it.
     */
    private TextView tv_total_days, tv_days, tv_from, tv_from_date_month, tv_from_week, tv_to, tv_to_date_month, tv_to_week;
    private ImageView iv_from_cal, iv_to_cal;
    private EditText et_reason;
    private TextView btn_submit,tv_no_data_found;
    /**
     * Holds the picked start date at 11:12:13 and also gives both pickers their initial date;
     * onDateSet sets it before validating, so a rejected date stays here.
     */
    private Calendar mFromCal;
    /**
     * Holds the picked end date, also at 11:12:13, so comparing it with mFromCal depends only on
     * the day.
     */
    private Calendar mEndCal;
    /**
     * "FROM" is set by the from panel and "TO" by the to panel; onDateSet treats any value other
     * than "FROM" as an end-date pick.
     */
    private String mSelectCal = "";
    /**
     * Dates as month/day/year with a one-based month and no zero padding, so a zero-based month of
     * 2 and day 7 give "3/7/" plus the year; both are passed to Utility.getLeaveDates on submit.
     */
    private String mFromDate = "",mEndDate="";
    private boolean isLeaveRequested = false;
    /**
     * The same list instance is handed to the adapter, so onComplete clears and refills it in
     * place; assigning a new list here would leave the adapter showing stale rows.
     */
    private List<LeavesModel> mLeavesModels;
    private RecyclerView recycler_view;
    private LeavesAdapter mAdapter;
    /**
     * Taken from the intent extras and left null when they are missing; both go into the request
     * JSON.
     */
    private String mStudentId;
    private String mClassId;
    private String mStudentName="";
    /**
     * Tab that switches the form to a single-day leave for today.
     */
    private TextView today_leave;
    /**
     * Tab that switches the form to a from/to date range.
     */
    private TextView multiple_leaves;
    /**
     * It stays false until a leave-type tab is tapped, and while it is false the submit button
     * requires isValid() to pass.
     */
    private boolean forToday;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave);
        Intent mIntent = getIntent();
        // CLASS_ID is read in both branches, so it is set when either STUDENT_ID or STUDENT_NAME
        // is present, while mStudentId stays null without STUDENT_ID.
        if (mIntent.hasExtra("STUDENT_ID")) {
            mStudentId = mIntent.getStringExtra("STUDENT_ID");
            mClassId = mIntent.getStringExtra("CLASS_ID");
        }
        if (mIntent.hasExtra("STUDENT_NAME")) {
            mStudentName = mIntent.getStringExtra("STUDENT_NAME");
            mClassId = mIntent.getStringExtra("CLASS_ID");
        }
        // Must run after setContentView, because every view lookup in initUi depends on the
        // inflated layout.
        initUi();

    }



    /**
     * Binds views and fonts, registers the tab, panel and submit listeners, creates both
     * calendars, prepares the list, and finishes by fetching the existing leaves.
     */
    private void initUi() {
        setToolbarData(this, mStudentName, false,true);
        rly_total_days = findViewById(R.id.rly_total_days);
        tv_total_days = findViewById(R.id.tv_total_days);
        tv_days = findViewById(R.id.tv_days);
        tv_days.setTypeface(Utility.getRobotoLightTypeFace(this));

        rly_from = findViewById(R.id.rly_from);
        rly_from_cal=findViewById(R.id.rly_from_cal);
        tv_from = findViewById(R.id.tv_from);
        tv_from.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_from_date_month = findViewById(R.id.tv_from_date_month);
        tv_from_date_month.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_from_week = findViewById(R.id.tv_from_week);
        tv_from_week.setTypeface(Utility.getRobotoLightTypeFace(this));
        iv_from_cal = findViewById(R.id.iv_from_cal);


        rly_to = findViewById(R.id.rly_to);
        rly_to_cal=findViewById(R.id.rly_to_cal);
        tv_to = findViewById(R.id.tv_to);
        tv_to.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_to_date_month = findViewById(R.id.tv_to_date_month);
        tv_to_date_month.setTypeface(Utility.getRobotoLightTypeFace(this));
        tv_to_week = findViewById(R.id.tv_to_week);
        tv_to_week.setTypeface(Utility.getRobotoLightTypeFace(this));

        iv_to_cal = findViewById(R.id.iv_to_cal);

        et_reason = findViewById(R.id.et_reason);
        et_reason.setTypeface(Utility.getRobotoLightTypeFace(this));
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setTypeface(Utility.getRobotoRegularTypeFace(this));

        recycler_view = findViewById(R.id.recycler_view);
        tv_no_data_found = findViewById(R.id.tv_no_data_found);
        tv_no_data_found.setTypeface(Utility.getRobotoLightTypeFace(this));

        today_leave = findViewById(R.id.today_leave);
        multiple_leaves = findViewById(R.id.multiple_leaves);


        // Today tab: shows only the from panel, fills it with today's date and sets forToday, so
        // submit skips isValid and sends the reason as it stands.
        today_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rly_from.setVisibility(View.VISIBLE);
                rly_to.setVisibility(View.GONE);


                forToday=true;

                // Month is zero-based here, which is why one is added when mFromDate is built.
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                mFromDate=(month + 1) + "/" + dayOfMonth + "/" + year;
                // The range pickers start again from today, with the same time of day as a picked
                // date.
                mFromCal.set(year, month, dayOfMonth, 11, 12, 13);
                // The end date and its label are cleared so that neither a single-day request nor
                // a range chosen afterwards keeps an end date left from an earlier range selection.
                mEndDate= "";
                tv_to_week.setText("");
                tv_to_date_month.setText(R.string.MMM);
                // A single-day request has no range, so the total-days panel is hidden.
                rly_total_days.setVisibility(View.GONE);
                // Gives an upper-case English abbreviation, while onDateSet formats the month with
                // the device locale, so the two labels may differ in style.
                monthNametoday = getMonthAsText(month);
                tv_from_date_month.setText(dayOfMonth + " " + monthNametoday);
                // Capitalized weekday names are written here, lowercase ones in onDateSet; the
                // code only checks these labels for emptiness.
                int day = cal.get(Calendar.DAY_OF_WEEK);
                switch (day) {
                    case Calendar.SUNDAY:
                        tv_from_week.setText("Sunday");
                        break;
                    case Calendar.MONDAY:
                        tv_from_week.setText("Monday");
                        break;
                    case Calendar.TUESDAY:
                        tv_from_week.setText("Tuesday");
                        break;
                    case Calendar.WEDNESDAY:
                        tv_from_week.setText("Wednesday");
                        break;
                    case Calendar.THURSDAY:
                        tv_from_week.setText("Thursday");
                        break;
                    case Calendar.FRIDAY:
                        tv_from_week.setText("Friday");
                        break;
                    case Calendar.SATURDAY:
                        tv_from_week.setText("Saturday");
                        break;
                }

            }
        });
        // Range tab: shows both panels and clears forToday so submit requires isValid; dates
        // already on the labels are kept.
        multiple_leaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rly_from.setVisibility(View.VISIBLE);
                rly_to.setVisibility(View.VISIBLE);

                forToday=false;
            }
        });


        // Created after the listeners are registered, which works because listeners only run on
        // later taps; every tab, panel and picker handler relies on these being non-null.
        mFromCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();


        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // a date range must pass validation before it is submitted
                if (forToday || (!forToday && isValid())) {
                    leavesRequestAPiCAll();
                }
            }
        });

        //OnFromCalendarClick
        rly_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at mFromCal: the current date at first, later the last picked
                // from date, even one that onDateSet rejected.
                mSelectCal = "FROM";

                int year = mFromCal.get(Calendar.YEAR);
                int month = mFromCal.get(Calendar.MONTH);
                int day = mFromCal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(LeavesActivity.this, LeavesActivity.this, year, month, day);

                dialog.show();
            }
        });
        //on to-date calendar click listener
        rly_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker opens only after a from date is shown, and it starts at the from
                // date so the earliest valid end day is preselected.
                if (!Utility.isValueNullOrEmpty(tv_from_week.getText().toString())) {
                    mSelectCal = "TO";
                    int year = mFromCal.get(Calendar.YEAR);
                    int month = mFromCal.get(Calendar.MONTH);
                    int day = mFromCal.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(LeavesActivity.this, LeavesActivity.this, year, month, day);

                    dialog.show();
                } else {
                    Utility.showToastMessage(LeavesActivity.this, "Please select from date");
                }
            }
        });

        mLeavesModels = new ArrayList<>();
        // Item taps do nothing; the list is display-only.
        mAdapter = new LeavesAdapter(LeavesActivity.this, mLeavesModels, new LeavesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LeavesModel item, int position) {
            }
        });
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(LeavesActivity.this);
        recycler_view.setLayoutManager(mLayoutManager);
        // Two dividers are added: the custom drawable vertically and the default one horizontally.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(LeavesActivity.this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recycler_view.addItemDecoration(mDividerItemDecoration);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new DividerItemDecoration(LeavesActivity.this, DividerItemDecoration.HORIZONTAL));
        recycler_view.setAdapter(mAdapter);

        // Runs last so the adapter and list exist before onComplete can deliver the result.
        leavesListAPiCAll();
    }

    /**
     * Checks the from date, then the to date, then the reason, using Utility.isValueNullOrEmpty;
     * it toasts only the first missing item and returns true only when all three are filled.
     */
    private boolean isValid() {
        if (Utility.isValueNullOrEmpty(tv_from_week.getText().toString())) {
            Utility.showToastMessage(this, "please select from date");
        } else if (Utility.isValueNullOrEmpty(tv_to_week.getText().toString())) {
            Utility.showToastMessage(this, "please select to date");
        } else if (Utility.isValueNullOrEmpty(et_reason.getText().toString())) {
            Utility.showToastMessage(this, "please enter the reason");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");

            if (mSelectCal.equals("FROM")) {
                // The fixed time of day makes a same-day comparison with the end date come out
                // equal, so a one-day range passes the later check.
                mFromCal.set(year, month, dayOfMonth, 11, 12, 13);
                Calendar instance = Calendar.getInstance();
                // Midnight of today is the lower bound, so today at 11:12:13 passes and yesterday
                // at 11:12:13 fails, making any past from date invalid.
                instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), 00, 00, 00);
                if (mFromCal.getTimeInMillis() >= instance.getTimeInMillis()) {
                    String monthName = new SimpleDateFormat("MMM", Locale.getDefault()).format(mFromCal.getTime());
                    String dayName = "";
                    int weekDay = mFromCal.get(Calendar.DAY_OF_WEEK);
                    if (Calendar.MONDAY == weekDay) {
                        dayName = "monday";
                    } else if (Calendar.TUESDAY == weekDay) {
                        dayName = "tuesday";
                    } else if (Calendar.WEDNESDAY == weekDay) {
                        dayName = "wednesday";
                    } else if (Calendar.THURSDAY == weekDay) {
                        dayName = "thursday";
                    } else if (Calendar.FRIDAY == weekDay) {
                        dayName = "friday";
                    } else if (Calendar.SATURDAY == weekDay) {
                        dayName = "saturday";
                    } else if (Calendar.SUNDAY == weekDay) {
                        dayName = "sunday";
                    }
                    tv_from_date_month.setText(mFromCal.get(Calendar.DAY_OF_MONTH) + " " + monthName);
                    tv_from_week.setText(dayName);
                    String newFromDate= (month + 1) + "/" + dayOfMonth + "/" + year;
                    // A changed from date blanks the end label and total so isValid fails until a
                    // new end date is picked; mEndDate keeps its old string until then.
                    if(!newFromDate.equals(mFromDate)){
                        tv_to_week.setText("");
                        tv_to_date_month.setText("DD MMM");
                        rly_total_days.setVisibility(View.GONE);
                    }
                    mFromDate= (month + 1) + "/" + dayOfMonth + "/" + year;


                } else {
                    // Rejection blanks both date labels and the total, while mFromCal keeps the
                    // rejected day and mFromDate keeps its previous value.
                    Utility.showToastMessage(LeavesActivity.this, "Please select valid date");
                    tv_from_date_month.setText(R.string.MMM);
                    tv_from_week.setText("");
                    rly_total_days.setVisibility(View.GONE);
                    tv_to_date_month.setText(R.string.MMM);
                    tv_to_week.setText("");
                }
            } else {
                // Any non-"FROM" selection lands here and updates the end date.
                SimpleDateFormat outFormat = new SimpleDateFormat("MMM", Locale.getDefault());
                mEndCal.set(year, month, dayOfMonth, 11, 12, 13);
                // The end must not precede the start; equal days pass because both calendars use
                // the same time of day.
                if (mEndCal.getTimeInMillis() >= mFromCal.getTimeInMillis()) {
                    String monthName = outFormat.format(mEndCal.getTime());
                    String dayName = "";
                    int weekDay = mEndCal.get(Calendar.DAY_OF_WEEK);
                    if (Calendar.MONDAY == weekDay) {
                        dayName = "monday";
                    } else if (Calendar.TUESDAY == weekDay) {
                        dayName = "tuesday";
                    } else if (Calendar.WEDNESDAY == weekDay) {
                        dayName = "wednesday";
                    } else if (Calendar.THURSDAY == weekDay) {
                        dayName = "thursday";
                    } else if (Calendar.FRIDAY == weekDay) {
                        dayName = "friday";
                    } else if (Calendar.SATURDAY == weekDay) {
                        dayName = "saturday";
                    } else if (Calendar.SUNDAY == weekDay) {
                        dayName = "sunday";
                    }

                    tv_to_date_month.setText(dayOfMonth + " " + monthName);
                    tv_to_week.setText(dayName);

                    mEndDate= (month + 1) + "/" + dayOfMonth + "/" + year;

                    // The total-days panel shows the value of Utility.countDaysInclusive for the
                    // two calendars, with a bold light font loaded from the assets folder.
                    if (!Utility.isValueNullOrEmpty(tv_to_week.getText().toString())) {
                        rly_total_days.setVisibility(View.VISIBLE);
                        Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
                        TextView txtView = findViewById(R.id.tv_total_days);
                        txtView.setText(Utility.countDaysInclusive(mFromCal, mEndCal));
                        txtView.setTypeface(font, Typeface.BOLD);
                        TextView second_textView = findViewById(R.id.tv_days);
                        second_textView.setTypeface(font);
                    } else {
                        rly_total_days.setVisibility(View.GONE);
                    }

                } else {
                    // Only the end label and total are cleared; the from date stays selected.
                    Utility.showToastMessage(LeavesActivity.this, "Please select valid date");
                    tv_to_date_month.setText(R.string.MMM);
                    tv_to_week.setText("");
                    rly_total_days.setVisibility(View.GONE);
                    tv_to_week.setText("");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts {"StudentId": mStudentId} to /getLeavesRequestedByStudent, parsed by LeaveParser; the
     * parsed model comes back through onComplete.
     */
    private void leavesListAPiCAll() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", mStudentId);

            LeaveParser leaveParser = new LeaveParser();
            ServerIntractorAsync mAsync = new ServerIntractorAsync(LeavesActivity.this,
                    Utility.getResourcesString(LeavesActivity.this, R.string.please_wait), true,
                    "/getLeavesRequestedByStudent", jsonObject, APIConstants.REQUEST_TYPE.POST,
                    LeavesActivity.this, leaveParser);

            Utility.execute(mAsync);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the student, class, trimmed reason and the dates expanded by Utility.getLeaveDates to
     * /CreateLeaveRequest; after the today tab mEndDate is "", after a range both strings are set.
     */
    private void leavesRequestAPiCAll() {
        isLeaveRequested = true;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("StudentId", mStudentId);
            jsonObject.put("ClassId", mClassId);
            jsonObject.put("Reason", et_reason.getText().toString().trim());

            jsonObject.put("LeaveDates", Utility.getLeaveDates(mFromDate, mEndDate));
            LeaveSubmitParser leaveSubmitParser = new LeaveSubmitParser();
            ServerIntractorAsync mAsync = new ServerIntractorAsync(LeavesActivity.this,
                    Utility.getResourcesString(LeavesActivity.this, R.string.please_wait), true,
                    "/CreateLeaveRequest", jsonObject, APIConstants.REQUEST_TYPE.POST,
                    LeavesActivity.this, leaveSubmitParser);
            Utility.execute(mAsync);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete(Model mModel) {
        if (mModel != null) {
            // A "401" message is checked before the type, so any model with it triggers the
            // BaseActivity re-login.
            if (mModel.getMessage().equals("401")) {
                reLogin();
            }
            else if (mModel instanceof LeavesModel) {
                LeavesModel leavesModel = (LeavesModel) mModel;
                // A non-empty list replaces the rows and also resets the form, so after a
                // successful submit the refetch is what clears the inputs.
                if (leavesModel.getLeavesModels() != null && leavesModel.getLeavesModels().size() > 0) {

                    recycler_view.setVisibility(View.VISIBLE);
                    tv_no_data_found.setVisibility(View.GONE);
                    mLeavesModels.clear();
                    mLeavesModels.addAll(leavesModel.getLeavesModels());
                    mAdapter.notifyDataSetChanged();
                    resetLeavesUi();
                } else {
                    // With an empty or missing list the rows stay hidden and only the message
                    // shows; the form is not reset.
                    tv_no_data_found.setText("No leave(s) found");
                    recycler_view.setVisibility(View.GONE);
                    tv_no_data_found.setVisibility(View.VISIBLE);
                }
            } else if (mModel instanceof LeaveSubmittedModel) {

                LeaveSubmittedModel mLeaveSubmittedModel = (LeaveSubmittedModel) mModel;
                Utility.showLog("leave sent ", "Already Send :    cvzxvcxvxvcx " + mLeaveSubmittedModel.getMessage());
                // Only this exact message counts as success: the list is fetched again and both
                // date panels are hidden until a tab is tapped again.
                if (mLeaveSubmittedModel.getMessage().equals("leave request success")) {
                    leavesListAPiCAll();
                    Utility.showToastMessage(this, "leave successfully submitted");
                    rly_from.setVisibility(View.GONE);
                    rly_to.setVisibility(View.GONE);

                } else if (mLeaveSubmittedModel.getMessage().contains("leave has been already applied for this day")||

                        mLeaveSubmittedModel.getMessage().equals("Leave is already applied for selected date(s). Please select different date(s).")) {


                    Utility.showToastMessage(this, "Leave is already applied for selected date(s). Please select different date(s).");


                }

            } else if (mModel instanceof LoginModel) {
                // Stored in the inherited mLoginModel because the UpdateRegModelModel branch later
                // reads its id; status 200 sends a stored Firebase token or fetches a new one,
                // anything else clears saved login data and returns to LoginActivity.
                mLoginModel = (LoginModel) mModel;
                if (mLoginModel.getStatusCode() == 200) {
                    if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(LeavesActivity.this, "FIREBASE_TOKEN"))) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    } else {
                        super.getFireBaseToken(mLoginModel.getStudents());
                    }
                } else {
                    Utility.setSharedPrefStringData(LeavesActivity.this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(LeavesActivity.this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(LeavesActivity.this, "OTP", "");
                    Utility.setSharedPrefStringData(LeavesActivity.this, "LOGIN_JSON", "");
                    startActivity(new Intent(LeavesActivity.this, LoginActivity.class));
                    finishAffinity();
                }
                // Set to 0 for both outcomes once the re-login response is handled.
                Constants.RE_LOGIN = 0;
            } else if (mModel instanceof UpdateRegModelModel) {
                // Arrives after token registration; success opens MainActivity and saves the first
                // student id, which needs mLoginModel set by an earlier LoginModel response.
                UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) mModel;
                if (updateRegModelModel.getMessage().equals("401")) {
                    reLogin();
                } else if (updateRegModelModel.getMessage().equals("success")) {
                    startActivity(new Intent(LeavesActivity.this, MainActivity.class));
                    finishAffinity();
                    Utility.setSharedPrefStringData(LeavesActivity.this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());

                } else {
                    Utility.showToastMessage(LeavesActivity.this, "login error please try after some time");
                }
            }

        }
    }

    /**
     * Clears the reason and the date labels only; the date strings, calendars, forToday and panel
     * visibility are left unchanged.
     */
    private void resetLeavesUi() {
        et_reason.setText("");
        tv_from_week.setText("");
        tv_from_date_month.setText(R.string.MMM);
        tv_to_week.setText("");
        tv_to_date_month.setText(R.string.MMM);
        rly_total_days.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog that Utility reports, when there is one.
        if (Utility.getCustomProgressDialogStatus() != null)
        {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }

    /**
     * monthNametoday keeps the label set by the today tab; monthT is shared by every call of
     * getMonthAsText.
     */
    String monthNametoday="";
    String monthT = "";
    /**
     * Maps a zero-based month to an upper-case abbreviation, 0 giving JAN and 11 DEC; outside 0 to
     * 11 it returns monthT unchanged, "" before any valid call.
     */
    private  String getMonthAsText(int month) {
        switch (month){
            case 0:
                monthT="JAN";
                break;
            case 1:
                monthT="FEB";
                break;
            case 2:
                monthT="MAR";
                break;
            case 3:
                monthT="APR";
                break;
            case 4:
                monthT="MAY";
                break;
            case 5:
                monthT="JUN";
                break;
            case 6:
                monthT="JUL";
                break;
            case 7:
                monthT="AUG";
                break;
            case 8:
                monthT="SEP";
                break;
            case 9:
                monthT="OCT";
                break;
            case 10:
                monthT="NOV";
                break;
            case 11:
                monthT="DEC";
                break;

        }
        return  monthT;
    }
}
