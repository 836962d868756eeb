/*
 * Lists the parent's students, read from the login JSON saved in shared preferences. Tapping a
 * student requests that student's location and opens DashboardActivity when the reply arrives.
 * Logout, login and token-registration replies are also handled here. Every request goes through
 * ServerIntractorAsync and returns to onComplete, which branches on model type. The logout call
 * uses OtpParser, so its reply arrives as an OtpModel. StudentModelData carries the tapped student
 * from the location request to its reply.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.StudentsAdapter;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.OtpModel;
import com.fenlerel.parent.impl.models.StudentLocationModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.LoginParser;
import com.fenlerel.parent.impl.parsers.OtpParser;
import com.fenlerel.parent.impl.parsers.StudentlocationParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Main activity.
 */
public class MainActivity extends BaseActivity implements IAsyncCaller
{
	/**
	 * The tag name for class MainActivity
	 */
	public static String TAG = "MainActivity";
	/**
	 * The Toolbar mToolbar.
	 */
	private Toolbar mToolbar;
	/**
	 * The RecyclerView recyclerViewStudent.
	 */
	private RecyclerView recyclerViewStudents;
	/**
	 * The TextView tvNodataFound.
	 */
	private TextView tv_no_data_found;
	/**
	 * The ArrayList studentModels.
	 */
	private ArrayList<StudentModel> studentModels;
	/**
	 * The selected student.
	 */
	private StudentModel StudentModelData;
	/**
	 * The StudentsAdapter StudentAdapter.
	 */
	private StudentsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUi();
	}

	/**
	 * Init ui.
	 */
	private void initUi()
	{
		// Starts as an empty list so the display check below has a list even when the saved login
		// has no students.
		studentModels = new ArrayList<>();
		setToolbarData(this, "", true,false);

		LoginParser loginParser   = new LoginParser();
		// Student data is re-parsed from the saved LOGIN_JSON preference rather than received
		// through the intent.
		LoginModel  loginModel = loginParser.parse(Utility.getSharedPrefStringData(this, "LOGIN_JSON"), MainActivity.this);

		if(loginModel.getStudents()!=null)
		{
			studentModels = loginModel.getStudents();
		}

		recyclerViewStudents = findViewById(R.id.recycler_view);
		tv_no_data_found = findViewById(R.id.tv_no_data_found);
		// An empty or missing list shows the no-data message instead of the list.
		if (studentModels != null && studentModels.size() > 0)
		{
			recyclerViewStudents.setVisibility(View.VISIBLE);
			tv_no_data_found.setVisibility(View.GONE);
			mAdapter = new StudentsAdapter(this, studentModels, new StudentsAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(StudentModel studentModel, int pos)
				{
					// Remembers the tapped student, because the location reply does not say which
					// student it belongs to.
					StudentModelData = studentModel;
					getStudentLocationApi(StudentModelData.getId()+"");

				}
			});
			recyclerViewStudents.setHasFixedSize(true);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
			recyclerViewStudents.setLayoutManager(linearLayoutManager);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MainActivity.this, DividerItemDecoration.VERTICAL);
			dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
			recyclerViewStudents.addItemDecoration(dividerItemDecoration);
			recyclerViewStudents.setItemAnimator(new DefaultItemAnimator());
			recyclerViewStudents.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
			recyclerViewStudents.setAdapter(mAdapter);
		}
		else
			{
				// The text asks the user to log in again, since the saved login held no students.
				recyclerViewStudents.setVisibility(View.GONE);
				tv_no_data_found.setVisibility(View.VISIBLE);
				tv_no_data_found.setText("No students found,Please login again!");
			}
	}

	/**
	 * Api call to Logout
	 */
	private void logoutApi()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The logout body is built entirely from stored preferences: LOGIN_ID as StudentId,
			// the Firebase token and the primary contact number.
			jsonObject.put("StudentId", Utility.getSharedPrefStringData(this, "LOGIN_ID"));
			jsonObject.put("DeviceId", Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"));
			jsonObject.put("MobileNumber", Utility.getSharedPrefStringData(this, "PRIMARY_CONTACT"));
			OtpParser otpParser = new OtpParser();
			Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(MainActivity.this, R.string.please_wait), true, "/logout", jsonObject, APIConstants.REQUEST_TYPE.POST, this, otpParser));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/* Api call to get student location*/
	private void getStudentLocationApi(String studentId)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The id arrives as a string because the caller appends it to "".
			jsonObject.put("StudentId",studentId);
			jsonObject.put("DeviceId", Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"));
			StudentlocationParser locationParser = new StudentlocationParser();
			Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(MainActivity.this, R.string.please_wait), true, "/getStudentLocation", jsonObject, APIConstants.REQUEST_TYPE.POST, this, locationParser));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(Model result)
	{
		if(result != null)
		{
			// A logout reply clears the session preferences and returns to login. Clearing
			// FIREBASE_TOKEN makes the next login fetch a fresh token.
			if (result instanceof OtpModel)
			{
				/*Clear the session values after logout*/
				Utility.setSharedPrefStringData(this,"TOKEN","");
				Utility.setSharedPrefStringData(this,"FIREBASE_TOKEN","");
				Utility.setSharedPrefStringData(this,"STUDENT_ID","");

				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				// Finishing removes this screen, so back from the login screen does not return to
				// it.
				finish();
			}
			else if(result instanceof LoginModel)
			{
				mLoginModel = (LoginModel) result;
				if (mLoginModel.getStatusCode() == 200)
				{
					if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN")))
					{
						super.sendFirebaseTokenToApi(mLoginModel.getStudents());
					}
					else
					{
						getFireBaseToken(mLoginModel.getStudents());
					}
				}
				else
				{
					Utility.showDialog(MainActivity.this, "", "",mLoginModel.getMessage(), "", "", null);
				}

				// RE_LOGIN is reset after handling any login reply, successful or not.
				Constants.RE_LOGIN = 0;

			}
			else if (result instanceof UpdateRegModelModel)
			{
				UpdateRegModelModel updateRegModel = (UpdateRegModelModel) result;
				// A "401" message triggers reLogin, "success" stores the login id as
				// FIRST_STUDENT_ID, and anything else shows an error toast.
				if (updateRegModel.getMessage().equals("401"))
				{
					reLogin();
				}
				else if (updateRegModel.getMessage().equals("success"))
				{
					Utility.setSharedPrefStringData(MainActivity.this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
				}
				else
				{
					Utility.showToastMessage(MainActivity.this, "login error please try after some time");
				}
			}
			else if(result instanceof StudentLocationModel)
			{
				// Only the remembered student is passed on, under STUDENT_MODEL; the location
				// reply itself is not put in the intent.
				Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
				intent.putExtra("STUDENT_MODEL",StudentModelData);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		int id = item.getItemId();
		// The logout item sends the logout request; its reply is handled in onComplete.
		if (id == R.id.item_logout)
		{
			logoutApi();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the shared progress dialog so it does not outlive this screen.
		if (Utility.getCustomProgressDialogStatus() != null)
		{
			Utility.getCustomProgressDialogStatus().dismissProgress();
		}
	}
}
