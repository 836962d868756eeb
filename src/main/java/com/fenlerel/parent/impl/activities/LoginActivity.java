/*
 * Runs a two-step phone login: the user enters a mobile number and requests an OTP, then submits
 * that OTP to log in. After login, the device's Firebase token is registered with the server for
 * the parent's students, and MainActivity is opened. Both steps share one screen, and the
 * visibility of llyMobile versus llyOtp decides what the login button does. Each request goes
 * through ServerIntractorAsync with a parser, and every reply returns to onComplete, which tells
 * the replies apart by model type. mLoginModel is set by the login reply and read again when the
 * token update succeeds, so the token update has to follow a login.
 */
package com.fenlerel.parent.impl.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.OtpModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.LoginParser;
import com.fenlerel.parent.impl.parsers.OtpParser;
import com.fenlerel.parent.impl.parsers.UpdateRegTokenParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Login activity.
 */
public class LoginActivity extends AppCompatActivity implements IAsyncCaller
{
	/**
	 * The LoginActivity name
	 */
	public static final String TAG = "LoginActivity";
	/**
	 * The TextView m mobile number.
	 */
	private TextView tvMobileNumber;
	/**
	 * The TextView change.
	 */
	private TextView tvChange;
	/**
	 * The LinearLayout mobile number.
	 */
	private LinearLayout llyMobile;
	/**
	 * The LinearLayout otp.
	 */
	private LinearLayout llyOtp;
	/**
	 * The Edit text editTextMobileNumber.
	 */
	private EditText etMobileNumber;
	/**
	 * The EditText otp.
	 */
	private EditText etOtp;
	/**
	 * The ImageView ivLogin.
	 */
	private ImageView ivLogin;
	/**
	 * The Tv otp.
	 */
	private TextView tvOtp;
	/**
	 * The Tv cpr one.
	 */
	private TextView tvCprOne;
	/**
	 * The Tv cpr two.
	 */
	private TextView tvCprTwo;
	/**
	 * Roboto light font text view typeface.
	 */
	Typeface mTfRobotoLight;
	/**
	 * The last login result.
	 */
	private LoginModel mLoginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUi();
	}

	/**
	 * Init ui.
	 */
	private void initUi()
	{
		// One light typeface is loaded once and applied to every text field and label below.
		mTfRobotoLight = Utility.getRobotoLightTypeFace(LoginActivity.this);
		llyMobile = findViewById(R.id.lly_mobile_number);
		llyOtp = findViewById(R.id.lly_otp);

		etMobileNumber = findViewById(R.id.et_mobile_number);
		etMobileNumber.setTypeface(mTfRobotoLight);
		etOtp = findViewById(R.id.et_otp);
		etOtp.setTypeface(mTfRobotoLight);

		tvMobileNumber = findViewById(R.id.tv_mobile_number);
		tvMobileNumber.setTypeface(mTfRobotoLight);
		tvChange = findViewById(R.id.tv_change);
		tvChange.setTypeface(mTfRobotoLight);
		tvOtp = findViewById(R.id.tv_otp);
		tvOtp.setTypeface(mTfRobotoLight);
		tvCprOne = findViewById(R.id.tv_cpr_one);
		tvCprOne.setTypeface(mTfRobotoLight);
		tvCprTwo = findViewById(R.id.tv_cpr_two);
		tvCprTwo.setTypeface(mTfRobotoLight);

		ivLogin = findViewById(R.id.iv_login);

		// Switches back to the number step and empties the OTP field, so returning to the OTP step
		// starts with a blank code.
		tvChange.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				llyMobile.setVisibility(View.VISIBLE);
				etOtp.setText("");
				llyOtp.setVisibility(View.GONE);
			}
		});
		ivLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Any entry containing "#" skips normal validation. Only an entry containing the
				// exact sequence "#123445566" opens server selection; any other "#" entry is
				// rejected as an invalid username.
				if (etMobileNumber.getText().toString().contains("#"))
				{
					if (etMobileNumber.getText().toString().contains("#123445566"))
					{
						showSelectServerDialog();
					}
					else
					{
						Utility.showToastMessage(LoginActivity.this, getResources().getString(R.string.invalid_username));
					}

				}
				else
				{
					// The visible panel picks the step: a visible number panel means the number
					// step, otherwise the OTP step.
					if (llyMobile.getVisibility() == View.VISIBLE)
					{
						if (Utility.isValueNullOrEmpty(etMobileNumber.getText().toString()))
						{
							Utility.showToastMessage(LoginActivity.this, getResources().getString(R.string.username_mandetory));
						}
						else if (etMobileNumber.getText().toString().length() < 10)
						{
							Utility.showToastMessage(LoginActivity.this, getResources().getString(R.string.invalid_username));
						}
						else
							{
								// When the stored server URL contains "tracking-server", no OTP is
								// requested and the screen jumps straight to the OTP step; any
								// other stored URL sends the OTP request.
								if (Utility.getSharedPrefStringData(LoginActivity.this, "APP_SERVER_URL").contains("tracking-server"))
								{
									Utility.showToastMessage(LoginActivity.this, "Running in dev mode");

									llyMobile.setVisibility(View.GONE);
									llyOtp.setVisibility(View.VISIBLE);
									tvMobileNumber.setText(etMobileNumber.getText().toString());
								}
							else
								{
									generateOtp();
								}
							}
					}
					else
					{
						// OTP step: the entered code must be non-empty before anything is sent.
						if (!Utility.isValueNullOrEmpty(etOtp.getText().toString()))
						{
							// If the OTP label holds the not-registered text, an empty dialog is
							// shown instead of calling the login API.
							if (!tvOtp.getText().toString().equals(getResources().getString(R.string.otp_text_not_registered)))
							{
								parentLoginApi();
							}
							else
							{
								Utility.showDialog(LoginActivity.this, TAG, "", "", "", "", null);
							}

						}
						else
						{
							Utility.showToastMessage(LoginActivity.this, "please enter the password");
						}
					}
				}

			}
		});
	}

	/**
	 * Dialog which asks which server to select
	 */
	private void showSelectServerDialog()
	{
		// A title-less dialog offers two server choices; each choice stores its URL and closes the
		// dialog.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_server);

		TextView tvIcue    = dialog.findViewById(R.id.tv_icue);
		TextView tvItrax = dialog.findViewById(R.id.tv_itrax);
		// Clears the "#" entry so it is not later submitted as a username.
		etMobileNumber.setText("");
		tvIcue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utility.setSharedPrefStringData(LoginActivity.this,"APP_SERVER_URL","https://primary-server.example/api/v1.0");
				dialog.dismiss();
			}
		});

		tvItrax.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utility.setSharedPrefStringData(LoginActivity.this,"APP_SERVER_URL","https://tracking-server.example/api/v1.0");
				Utility.showLog("SELECTED SERVER URL",Utility.getSharedPrefStringData(LoginActivity.this,"APP_SERVER_URL"));
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 *  Api call to generate otp
	 */
	private void generateOtp()
	{
		// The body carries only the username. OtpParser turns the reply into an OtpModel, which
		// onComplete handles.
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("username", etMobileNumber.getText().toString());
			OtpParser otpParser = new OtpParser();
			Utility.execute(new ServerIntractorAsync(LoginActivity.this, Utility.getResourcesString(LoginActivity.this, R.string.please_wait), true, "/generateOtp", jsonObject, APIConstants.REQUEST_TYPE.POST, this, otpParser));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *  Api call to login
	 */
	private void parentLoginApi()
	{
		// Sends the OTP as the password along with OS details and a fixed app version of "5.0".
		// LoginParser turns the reply into a LoginModel.
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("username", etMobileNumber.getText().toString());
			jsonObject.put("password", etOtp.getText().toString());
			jsonObject.put("osname", "Android");
			jsonObject.put("osversion", Utility.currentVersion());
			jsonObject.put("osversionno", Utility.currentVersionNumber());
			jsonObject.put("appversion", "5.0");

			LoginParser loginParser = new LoginParser();
			Utility.execute(new ServerIntractorAsync(LoginActivity.this, Utility.getResourcesString(LoginActivity.this, R.string.please_wait), true, "/parentLogin", jsonObject, APIConstants.REQUEST_TYPE.POST, this, loginParser));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the reply's model type; a null result is ignored and leaves the screen
	 * unchanged.
	 */
	@Override
	public void onComplete(Model result)
	{
		if (result != null)
		{
			if (result instanceof OtpModel)
			{
				OtpModel otpModel = (OtpModel) result;
				// The number is copied into the label before the status check, so it shows whether
				// or not the OTP was sent.
				tvMobileNumber.setText(etMobileNumber.getText().toString());
				// Only status 200 moves to the OTP step; any other code shows the not-registered
				// dialog.
				if (otpModel.getStatusCode() == 200)
				{
					llyMobile.setVisibility(View.GONE);
					llyOtp.setVisibility(View.VISIBLE);

					Utility.showToastMessage(LoginActivity.this, getResources().getString(R.string.otp_text));
					tvOtp.setText(getResources().getString(R.string.otp_text));
					tvMobileNumber.setText(etMobileNumber.getText().toString());
				}
				else
					{
						Utility.showDialog(LoginActivity.this, TAG, "", getResources().getString(R.string.otp_text_not_registered), "", "", null);
					}
			}
			else if (result instanceof LoginModel)
			{
				// Kept in a field because the later UpdateRegModelModel reply reads its id.
				mLoginModel = (LoginModel) result;
				// RE_LOGIN is reset on every login reply, whatever its status.
				Constants.RE_LOGIN = 0;
				if (mLoginModel.getStatusCode() == 200)
				{
					// A cached Firebase token is sent at once; otherwise a token is fetched first
					// and then sent from the fetch callback.
					if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN")))
					{
						sendFirebaseTokenToApi(mLoginModel.getStudents());
					}
					else
						{
							getFireBaseToken(mLoginModel.getStudents());
						}
				}
				else
					{
						Utility.showDialog(LoginActivity.this, TAG, "", mLoginModel.getMessage(), "", "", null);
					}
			}
			else if (result instanceof UpdateRegModelModel)
			{
				UpdateRegModelModel updateRegModel = (UpdateRegModelModel) result;
				// Only the exact message "success" completes login; any other message shows an
				// error toast.
				if (updateRegModel.getMessage().equals("success"))
				{
					// finish() does not stop this method, so the three preferences below are still
					// saved: the login id as FIRST_STUDENT_ID, the number as PRIMARY_CONTACT and
					// the code as OTP.
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					LoginActivity.this.finish();
					Utility.setSharedPrefStringData(LoginActivity.this, "FIRST_STUDENT_ID", "" + mLoginModel.getId());
					Utility.setSharedPrefStringData(LoginActivity.this, "PRIMARY_CONTACT", etMobileNumber.getText().toString());
					Utility.setSharedPrefStringData(LoginActivity.this, "OTP", etOtp.getText().toString());
				}
				else
					{
						Utility.showToastMessage(LoginActivity.this, "login error please try after some time");
					}
			}
		}
	}

	/**
	 * In the OTP step, back returns to the number step and clears the code instead of leaving the
	 * screen.
	 */
	@Override
	public void onBackPressed()
	{
		if (llyMobile.getVisibility() == View.VISIBLE)
		{
			super.onBackPressed();
		}
		else
		{
			llyMobile.setVisibility(View.VISIBLE);
			llyOtp.setVisibility(View.GONE);
			etOtp.setText("");
		}
	}

	/**
	 * Send unique firebase token to server
	 *
	 */
	private void sendFirebaseTokenToApi( ArrayList<StudentModel> studentModels)
	{
		// When no network is available, nothing is sent and no message is shown, so the login flow
		// stops here.
		if(Utility.isNetworkAvailable(LoginActivity.this))
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("DeviceId", Utility.getSharedPrefStringData(LoginActivity.this, "FIREBASE_TOKEN"));
				jsonObject.put("Type", "Parent");
				// Id receives every student id and StudentId only the first, so the list needs at
				// least one student. For ids 11 and 12 this sends Id [11,12] and StudentId 11.
				jsonObject.put("Id", getStudentIds(studentModels));
				jsonObject.put("StudentId",studentModels.get(0).getId());

				UpdateRegTokenParser updateParser = new UpdateRegTokenParser();
				Utility.execute(new ServerIntractorAsync(LoginActivity.this, Utility.getResourcesString(LoginActivity.this, R.string.please_wait), true, "/updateRegTokens", jsonObject, APIConstants.REQUEST_TYPE.POST, this, updateParser));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Helps to get all student id's
	 * @param studentModels the students of the parent
	 * @return the student ids as a JSON array
	 */
	private JSONArray getStudentIds(ArrayList<StudentModel> studentModels)
	{
		// Keeps list order; an empty list yields an empty array.
		JSONArray jsonArray = new JSONArray();
		for (StudentModel studentModel : studentModels)
		{
			jsonArray.put(studentModel.getId());
		}

		return jsonArray;
	}

	/**
	 * Firebase Instance call back to get token id
	 */
	public void getFireBaseToken(ArrayList<StudentModel> studentModels)
	{
		// The token fetch is asynchronous. On success the token is cached under FIREBASE_TOKEN
		// before being sent, so later logins reuse it; on failure an error toast is shown.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
		{
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task)
			{
				if (task.isSuccessful())
				{
					// Get new Instance ID token
					String newToken = task.getResult().getToken();
					Utility.setSharedPrefStringData(LoginActivity.this, "FIREBASE_TOKEN", newToken);
					sendFirebaseTokenToApi(studentModels);
				}
				else
					{
						Utility.showToastMessage(LoginActivity.this, "login error please try after some time");
					}
			}
		});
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
