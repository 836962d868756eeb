/*
 * Lets a parent pick a complaint category, write a complaint and submit it, and shows the parent's
 * earlier complaints with their replies. onCreate reads the category and student models from the
 * intent, and initUI builds one radio button per category, sets up the history list and asks the
 * server for that history straight away. The radio listeners store the chosen category in
 * mComplaintType and mComplaintDesc, and sendComplaintToApi reads them when the complaint is
 * posted. Every server reply comes back through onComplete, which branches on the message and the
 * result type, and refetches the history after a successful post.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.MessagesRecyclerviewAdapter;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.IcueComplaintsModel;
import com.fenlerel.parent.impl.models.IcuePostComplaintsModel;
import com.fenlerel.parent.impl.models.IcueResponseModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentComplimentsListModel;
import com.fenlerel.parent.impl.models.ParentComplimentsModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.IcuePostComplaintsParser;
import com.fenlerel.parent.impl.parsers.IcueQueryParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IAsyncCaller lets each ServerIntractorAsync built here pass its parsed result to
 * onComplete. onItemClick builds a dialog that lists the replies to one complaint.
 */
public class IcueComplaintsActivity extends BaseActivity implements IAsyncCaller, AdapterView.OnItemClickListener {
    public static final String TAG = "IcueComplaintsActivity";
    private Intent intent;
    private RadioGroup rg_options;
    private LinearLayout ll_spinner;
    private StudentModel mStudentModel;
    private TextView tv_no_data_found;
    private Button btnSubmit;
    private Typeface mTypeFace;
    private EditText etQuery;
    /**
     * Zero means no category has been chosen. The submit handler rejects zero, and only a checked
     * radio button replaces it with a category's type.
     */
    private int mComplaintType = 0;
    /**
     * Holds the text of the chosen category. It is posted as ComplaintDesc together with
     * mComplaintType.
     */
    private String mComplaintDesc = "";
    /**
     * Supplies the category list through getModels. initUI calls getModels without a null check,
     * so the launching intent must carry this extra.
     */
    private IcueComplaintsModel icueComplaintsModel;
    /**
     * Keeps the latest history response so that onItemClick can look up a complaint by its list
     * position.
     */
    private ParentComplimentsListModel parentComplimentsListModel;
    /**
     * The adapter shares this list. onComplete clears and refills this same instance, so the
     * adapter keeps showing current data without being replaced.
     */
    private ArrayList<Model> models;

    private MessagesRecyclerviewAdapter messagesRecyclerviewAdapter;
    private RecyclerView recycler_view;
    private String mStudentId, mPrimaryContact, mParentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_coordinators);
        intent = getIntent();
        // Both extras are read only if present, but initUI dereferences mStudentModel and
        // icueComplaintsModel, so both are needed in practice.
        if (intent.hasExtra("ICUE_COMPLEINTS_MODEL")) {
            icueComplaintsModel =(IcueComplaintsModel) intent.getSerializableExtra("ICUE_COMPLEINTS_MODEL");
        }
        if (intent.hasExtra("STUDENT_MODEL")) {
            mStudentModel = (StudentModel) intent.getSerializableExtra("STUDENT_MODEL");
        }
        initUI();
    }

    private void initUI() {
        setToolbarData(this, mStudentModel.getName(),false,true);
        mTypeFace = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");

        rg_options = findViewById(R.id.lly_options);
        rg_options.setVisibility(View.VISIBLE);
        etQuery = findViewById(R.id.et_query);
        etQuery.setTypeface(Utility.getRobotoLightTypeFace(this));
        btnSubmit = findViewById(R.id.submit_button);
        btnSubmit.setTypeface(Utility.getRobotoRegularTypeFace(this));
        recycler_view = findViewById(R.id.recycler_view);

        tv_no_data_found = findViewById(R.id.tv_no_data_found);

        models = new ArrayList<>();
        // Tapping a row that holds a ParentComplimentsModel opens the shared dialog with that
        // complaint's query text. Other model types are ignored.
        messagesRecyclerviewAdapter = new MessagesRecyclerviewAdapter(this, TAG, models, new MessagesRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Model item, int position) {
                if (item instanceof ParentComplimentsModel) {
                    ParentComplimentsModel parentComplimentsModel = (ParentComplimentsModel) item;
                    Utility.showDialog(IcueComplaintsActivity.this, IcueComplaintsActivity.TAG, "", parentComplimentsModel.getQuery(), "", "",parentComplimentsModel);
                }
            }
        });

        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recycler_view.addItemDecoration(itemDecorator);

        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recycler_view.setAdapter(messagesRecyclerviewAdapter);
        // The history request starts before the radio buttons exist. Its result arrives later in
        // onComplete and fills the list and the empty-state text.
        getIcueParentQueryStatus();

        ArrayList<IcueComplaintsModel> icueComplaintsModels = icueComplaintsModel.getModels();
        if (icueComplaintsModels !=null && icueComplaintsModels.size()> 0){
            // Clears any children the layout already has, so only the categories from the passed
            // model are offered.
            rg_options.removeAllViews();
            // The loop variable is final, so each listener keeps its own category. Checking a
            // button records that category, and the last one checked wins.
            for (final IcueComplaintsModel icueComplaintsModel : icueComplaintsModels){
                RadioButton radioButton = new RadioButton(this);
                radioButton.setText(icueComplaintsModel.getComplaintDesc());
                radioButton.setPadding(10,10,10,10);
                radioButton.setTypeface(mTypeFace);

                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This callback also fires when a button is unchecked. Only the checked
                        // case updates the fields, so the previous choice is never wiped out by
                        // the uncheck.
                        if (isChecked) {
                            mComplaintType = icueComplaintsModel.getComplaintType();
                            mComplaintDesc = icueComplaintsModel.getComplaintDesc();
                        }
                    }
                });
                rg_options.addView(radioButton);
            }
        }
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged sees the text as it was before the edit, so the toast appears
                // for any edit once the box already holds 300 or more characters. It only warns
                // and does not block the edit.
                if (etQuery.getText().toString().length() >= 300) {
                    Utility.showToastMessage(IcueComplaintsActivity.this,"max limit 300");
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: category first, then empty text. Text that passes both
                // still goes through the length check in isValidFields.
                if (mComplaintType == 0) {
                    Toast.makeText(IcueComplaintsActivity.this, "Please select the complaint type", Toast.LENGTH_LONG).show();
                } else if (etQuery.getText().toString().equals("")) {
                    Toast.makeText(IcueComplaintsActivity.this, "Please add complaint on complaint box", Toast.LENGTH_LONG).show();
                } else {
                    sendComplaintToApi();
                }
            }
        });

    }

    private void getIcueParentQueryStatus(){
        try {
            JSONObject jsonObject = new JSONObject();
            // Each value is joined to an empty string, so the server always gets string fields. A
            // null getter result would be sent as the text "null".
            jsonObject.put("PrimaryContact", ""+mStudentModel.getPrimaryContact());
            jsonObject.put("ParentName",  ""+mStudentModel.getParentName());
            jsonObject.put("StudentId",  ""+mStudentModel.getId());
            IcueQueryParser icueQueryParser = new IcueQueryParser();
            // Posts to the feedback history endpoint with IcueQueryParser. The parsed model
            // reaches onComplete because this activity is passed as the caller.
            Utility.execute(new ServerIntractorAsync(this,
                    Utility.getResourcesString(this,R.string.please_wait),
                    true, "/getFeedbackComplaintsByParent",
                    jsonObject, APIConstants.REQUEST_TYPE.POST,this,
                    icueQueryParser));
        }catch (Exception e){
            // A failure here is only logged. No request is sent, and the list keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Model result) {
        // The message checks come before the type checks, so a "401" or the generic error text is
        // handled the same way whatever model type carries it.
        if (result != null) {
            if (result.getMessage().equals("401")) {
                reLogin();
            } else if (result.getMessage().equals("Unable to process your request. Please try again")) {
                Utility.showDialog(IcueComplaintsActivity.this, IcueComplaintsActivity.TAG, "", result.getMessage(), "", "", null);
            } else if (result instanceof IcuePostComplaintsModel) {
                // After a successful post the text box is cleared and the history is fetched
                // again, so the new complaint appears. The chosen category stays selected.
                Utility.showToastMessage(this, "Your complaint submitted successfully");
                etQuery.setText("");
                getIcueParentQueryStatus();
            }
            else if(result instanceof ParentComplimentsListModel) {
                parentComplimentsListModel = (ParentComplimentsListModel) result;
                // If the message is anything other than "success", the list and the empty-state
                // text are left as they were.
                if (parentComplimentsListModel.getMessage().equals("success")) {
                    if (parentComplimentsListModel.getParentComplimentsModels() != null && parentComplimentsListModel.getParentComplimentsModels().size() > 0) {
                        recycler_view.setVisibility(View.VISIBLE);
                        tv_no_data_found.setVisibility(View.GONE);
                        models.clear();
                        models.addAll(parentComplimentsListModel.getParentComplimentsModels());
                        messagesRecyclerviewAdapter.notifyDataSetChanged();

                    } else {
                        recycler_view.setVisibility(View.GONE);
                        tv_no_data_found.setVisibility(View.VISIBLE);
                    }
                }

            }else if (result instanceof LoginModel) {
                // Handles the login result that follows the re-login path. Either way,
                // Constants.RE_LOGIN is reset to 0 once this result has been handled.
                mLoginModel = (LoginModel) result;
                if (mLoginModel.getStatusCode() == 200) {

                    String token = Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN");
                    // If a Firebase token is already stored, it is sent right away. Otherwise
                    // getFireBaseToken is called with the student list first.
                    if (!Utility.isValueNullOrEmpty(token)) {
                        super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                    } else {
                        getFireBaseToken(mLoginModel.getStudents());
                    }
                }else {
                    // On a failed login the stored identifiers are blanked and the user is sent to
                    // LoginActivity. finishAffinity closes this activity and those below it in the
                    // task.
                    Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "");
                    Utility.setSharedPrefStringData(this, "PRIMARY_CONTACT", "");
                    Utility.setSharedPrefStringData(this, "OTP", "");
                    Utility.setSharedPrefStringData(this, "LOGIN_JSON", "");
                    Intent loginIntent = new Intent(IcueComplaintsActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finishAffinity();
                }
                Constants.RE_LOGIN = 0;
            }
             else if (result instanceof UpdateRegModelModel) {
                UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) result;
                if (updateRegModelModel.getMessage().equals("401")) {
                    reLogin();
                }
                else{
                    // On success MainActivity replaces the whole task. The student id is still
                    // saved afterwards, because finishAffinity does not stop this method from
                    // running to the end.
                    if (updateRegModelModel.getMessage().equals("success")) {
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                        finishAffinity();
                        Utility.setSharedPrefStringData(this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
                    } else {
                        Utility.showToastMessage(this, "login error please try after some time");
                    }
                }
            }

        }

    }
    /**
     * This is reached only after the submit handler's checks pass. The query text is sent
     * untrimmed, and the category type is sent as a string.
     */
    private void sendComplaintToApi() {
        if (isValidFields()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("StudentId", ""+mStudentModel.getId());
                jsonObject.put("PrimaryContact", ""+mStudentModel.getPrimaryContact());
                jsonObject.put("Query", etQuery.getText().toString());
                jsonObject.put("ComplaintType", ""+mComplaintType);
                jsonObject.put("ComplaintDesc", ""+mComplaintDesc);

                IcuePostComplaintsParser icuePostComplaintsParser = new IcuePostComplaintsParser();
                Utility.execute(new ServerIntractorAsync(this,
                        Utility.getResourcesString(this, R.string.please_wait),
                        true, "/postFeedbackComplaints",
                        jsonObject, APIConstants.REQUEST_TYPE.POST, this,
                        icuePostComplaintsParser));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private boolean isValidFields() {

        boolean isValid = true;

        // At least four characters are needed. For example, "abc" (3) is rejected and the box gets
        // focus, while "abcd" (4) is accepted. Empty text has already been rejected by the submit
        // handler.
        if (etQuery.getText().toString().length() < 4) {
            Utility.showToastMessage(this, "Please write your query");
            etQuery.requestFocus();
            isValid = false;
        }

        return isValid;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the stored response's list, which is the same list that was copied
        // into models, so rows and entries line up.
        ParentComplimentsModel parentComplimentsModel = parentComplimentsListModel.getParentComplimentsModels().get(position);
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(
                R.layout.dialog_class_coordinators_list, null);

        Typeface tfLight = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");
        TextView title = dialogView.findViewById(R.id.title);
        title.setTypeface(tfRegular);
        title.setText(parentComplimentsModel.getQuery());
        LinearLayout lyList = dialogView.findViewById(R.id.ll_list);


        // The dialog's body is rebuilt from scratch each time. One reply_view row is inflated for
        // each response to the selected complaint.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        lyList.removeAllViews();
        if (parentComplimentsModel.getIcueResponseModels() != null && parentComplimentsModel.getIcueResponseModels().size() > 0) {
            for (int i = 0; i < parentComplimentsModel.getIcueResponseModels().size(); i++) {
                LinearLayout lyItem = (LinearLayout) inflater.inflate(
                        R.layout.reply_view, null);

                TextView tvDate = lyItem.findViewById(R.id.tv_date);
                TextView tvMsg = lyItem.findViewById(R.id.tv_message);

                // The date field is set only when the date string is not null or empty. Only its
                // first ten characters are shown, so any later part is dropped.
                if(!Utility.isValueNullOrEmpty(parentComplimentsModel.getIcueResponseModels().get(i).getDateString())) {
                    tvDate.setText(parentComplimentsModel.getIcueResponseModels().get(i).getDateString().substring(0,10));
                }
                tvMsg.setText(parentComplimentsModel.getIcueResponseModels().get(i).getResponse());

                tvMsg.setTypeface(tfLight);
                tvDate.setTypeface(tfLight);
                lyList.addView(lyItem);
            }

        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // The dialog's single button, labelled yeahSure, only dismisses it. Tapping outside or
        // pressing back also closes it, because the dialog is cancelable.
        builder.setCancelable(true).setNegativeButton(R.string.yeahSure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // AlertDialog creates its buttons only in show(), so this lookup and the styling below
        // must come after show(). The negative button is the dialog's only one.
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        negative.setBackgroundColor(Color.WHITE);
        negative.setTextColor(Color.parseColor("#015B3F"));
        negative.setTypeface(tfRegular);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the shared progress dialog from a request is still open, it is dismissed here so it
        // is not left behind by the destroyed activity.
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }

}
