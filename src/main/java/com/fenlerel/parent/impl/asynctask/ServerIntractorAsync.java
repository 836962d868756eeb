/*
 * Runs one HTTP request in the background as a BaseAsyncTask, turns the reply text into a Model
 * through the supplied Parser, and hands that model, or null, to an IAsyncCaller once the task
 * finishes. doInBackground checks the network, sends the request through getJSONFromUrl on Android
 * Q and later or through requestToServer on older versions, and passes the returned string to
 * parseResponse. Both paths join a server base URL stored in shared preferences with mUrl, send
 * the stored token, and map particular status codes and endpoints to fixed strings, so the parser
 * receives text instead of an error. The parsed model waits in a field until onPostExecute reads
 * it, steered by the integer status that doInBackground returns.
 */
package com.fenlerel.parent.impl.asynctask;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.parsers.Parser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Utility;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerIntractorAsync extends BaseAsyncTask {
    /**
     * Raw reply body or mapped message from whichever request path ran; null means that path gave
     * up and doInBackground reports -1.
     */
    private String mResponse = null;
    /**
     * Connect timeout in milliseconds, 8000 meaning 8 seconds, applied only by requestToServer;
     * getJSONFromUrl sets no timeout of its own.
     */
    private int CONNECTION_TIME_OUT = 8000;
    /**
     * Set to a failure text whenever a request path stops early; requestToServer returns it as the
     * reply only when writing the body fails.
     */
    private String RESULT_MESSAGE;
    /**
     * Written by getResponse on the background thread and read by onPostExecute afterwards; set to
     * null before every failure callback.
     */
    private Model model;
    /**
     * Reply text collected by getJSONFromUrl and also returned as its fallback after an exception,
     * so it is null if nothing assigned it first.
     */
    String resultData;

    public ServerIntractorAsync(AppCompatActivity context,
                                String message, boolean showLoading,
                                String url, JSONObject param,
                                APIConstants.REQUEST_TYPE requestType,
                                IAsyncCaller caller, Parser parser) {
        super(context, message, showLoading, url, param, requestType, caller, parser);
        // Runs after super, so the dialog field passed on is whatever the base constructor left in
        // it.
        Utility.setCustomProgressDialogStatus(mCustomProgressDialog);
    }

    @Override
    public Integer doInBackground(Void... params) {
        // Stays 0 when the network check fails, which onPostExecute turns into the no-internet
        // dialog.
        int status = 0;
        if (Utility.isNetworkAvailable(mContext)) {
            switch (mRequestType) {
                case GET:
                case POST:
                case PUT:
                    // API level 29 and above use a plain HttpsURLConnection with a session cookie;
                    // older levels go through NetCipher with a connect timeout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mResponse = getJSONFromUrl();
                    } else {
                        mResponse = requestToServer();
                    }
                    Utility.showLog("API CALL :", "RESPONSE :|:|:|:| : " + mResponse);
                    // A null reply gives -1; any other string gives 1, including mapped error
                    // texts such as "401", which therefore reach the parser.
                    status = parseResponse(mResponse);
                    break;

                default:

                    // Request types other than GET, POST and PUT make no call and report -1, which
                    // ends as a null callback.
                    status = -1;
                    break;
            }

            return status;
        } else {
            return status;
        }
    }

    /**
     * This method is inheriting from AsyncTask
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        try {
            // Only status 1 on an uncancelled task can deliver a model. For example, status 1 on a
            // cancelled task skips the first two branches and reaches the last one, which calls
            // back with null. Status 1 with a null model only shows a toast and never calls the
            // caller.
            if (!isCancelled() && result == 1) {
                if (model != null) {
                    caller.onComplete(model);
                } else  {
                    Utility.showToastMessage(mContext, "Server response error!");
                }

            } else if (result == 0) {
                // The caller still receives null after the dialog, so it can stop waiting on this
                // request.
                Utility.showDialog(mContext, "NO_NETWORK_" + mUrl, "", mContext.getResources().getString(R.string.no_internet_msg), "", "", null);
                model = null;
                caller.onComplete(model);
            } else {
                model = null;
                caller.onComplete(model);
            }

        } catch (Exception e) {
            // An exception thrown from the caller's onComplete or from the dialog code is printed
            // and not rethrown.
            e.printStackTrace();
        }
    }

    private int parseResponse(String result) {
        // Returns -1 for null, so doInBackground reports failure without calling the parser.
        if (result != null) {
            return getResponse(result);
        }
        return -1;
    }

    private int getResponse(String result) {
        // A reply of exactly "false", in any letter case, is rewritten to {"count":1} before
        // parsing; for example, "FALSE" becomes that JSON text.
        if(result.equalsIgnoreCase("false")){
            JSONObject resObject = new JSONObject();
            try {
                resObject.put("count", 1);
                result = resObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showLog("Exception", e.getMessage());
            }
        }
        // The parser runs on the background thread, and the method returns 1 whatever it yields; a
        // null model is caught later in onPostExecute.
        model = parser.parse(result, mContext);
        return 1;

    }

    /**
     * Sends the request through NetCipher and returns one of three things: the reply text, a
     * mapped message for known failure codes, or null when the connection fails or the failure is
     * reported through BaseActivity.
     */
    private String requestToServer() {
        HttpURLConnection urlConnection;
        URL url;

        try {

            // A malformed base URL or a NetCipher failure lands in the catch below and returns
            // null.
            url = new URL(Utility.getSharedPrefStringData(mContext, "APP_SERVER_URL") + mUrl);
            urlConnection = NetCipher.getHttpsURLConnection(url);

        } catch (Exception e) {

            Utility.showLog("RESPONSE  error ", " msg NetCipher :" + e.getMessage());
            e.printStackTrace();

            RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
            return null;
        }

        try {
            // Redirects are not followed, so a 3xx status falls through to the last branch of the
            // failure mapping below.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            // The verb comes from the enum constant's name, so GET, POST and PUT must match the
            // HTTP method names exactly.
            urlConnection.setRequestMethod(mRequestType.toString());
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // The TOKEN header is sent on every request, whatever value the preference holds.
            urlConnection.setRequestProperty("TOKEN", Utility.getSharedPrefStringData(mContext, "TOKEN"));
            urlConnection.setUseCaches(false);
            // Output is enabled only when there is a body to write, so a request without params
            // sends none.
            urlConnection.setDoOutput(mParams != null);

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showLog("RESPONSE  error ", " msg connection :" + e.getMessage());
            RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
            return null;
        }

        if (mParams != null) {
            String urlParameters;
            OutputStream outputStream;
            Writer writer;

            try {

                urlParameters = mParams.toString();
                Utility.showLog("param1", "" + urlParameters);

                outputStream = urlConnection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));

                // The params are sent as their JSON text encoded in UTF-8; the writer and then the
                // stream are closed before connecting.
                writer.write(urlParameters);
                writer.flush();
                writer.close();
                outputStream.close();

                urlConnection.connect();

            } catch (Exception exception) {
                exception.printStackTrace();
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                Utility.showLog("RESPONSE  error ", " msg :" + exception.getMessage());
                // Unlike the other failure exits, this returns the failure text, so doInBackground
                // parses it and reports 1.
                return RESULT_MESSAGE;
            }
        }

        int resCode;
        try {
            // getResponseCode sends the request itself when nothing has connected yet, as for a
            // request without a body.
            resCode = urlConnection.getResponseCode();
            Utility.showLog("RESPONSE CODE", resCode + " msg :" + urlConnection.getResponseMessage());
        } catch (IOException e) {
            e.printStackTrace();
            RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
            return null;
        }
        String response;
        Utility.showLog("RESPONSE CODE", resCode + "");

        // Only 204, 200 and 201 count as success; every other code goes to the mapping in the else
        // branch.
        if (resCode == HttpURLConnection.HTTP_NO_CONTENT ||
                resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_CREATED) {

            InputStream inputStream;
            try {

                inputStream = urlConnection.getInputStream();

            } catch (IOException e) {
                e.printStackTrace();
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                return null;
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Reads in 16384-byte chunks until read returns -1, gathering the whole body in
            // memory.
            byte[] buffer = new byte[16384];
            int bufferLength;

            try {
                while ((bufferLength = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, bufferLength);
                }
                outputStream.flush();

            } catch (IOException ex1) {

                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";

                ex1.printStackTrace();

                return null;
            }

            byte[] byteBuffer = outputStream.toByteArray();
            try {
                response = new String(byteBuffer, "UTF-8");

                // For getVehicleLocation, an empty 204 becomes "Route is not started yet.", and a
                // 201 whose JSON has a message key is replaced by that value. For example,
                // {"message":"Late"} becomes "Late", while a body that is not JSON stays as it
                // was.
                if(Utility.isValueNullOrEmpty(response) && mUrl.contains("/getVehicleLocation")
                        && resCode == HttpURLConnection.HTTP_NO_CONTENT){
                    response = "Route is not started yet.";
                }
                else if(mUrl.contains("/getVehicleLocation") && resCode == HttpURLConnection.HTTP_CREATED){
                    if(!Utility.isValueNullOrEmpty(response)){
                        try {
                            final JSONObject object = new JSONObject(response);
                            if(object.has("message")){
                                response = object.optString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(Utility.isValueNullOrEmpty(response) && mUrl.contains("/CreateLeaveRequest")){
                    response = "leave has been already applied for this day";
                }

                Utility.showLog("RESPONSE", "<><>" + response);

            } catch (UnsupportedEncodingException ex1) {
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                ex1.printStackTrace();
                return null;
            }

            // The connection is disconnected only on this success path.
            urlConnection.disconnect();

        } else {
            JSONObject jsonResultObject = new JSONObject();
            RESULT_MESSAGE = APIConstants.ERROR_MESSAGE;
            // A 404 becomes a JSON text with STATUS false and the user-not-found string, which the
            // parser receives like any other reply.
            if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                try {
                    jsonResultObject.put("STATUS", false);
                    jsonResultObject.put("MESSAGE", Utility.getResourcesString(mContext, R.string.user_data_not_found));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = jsonResultObject.toString();
            }//401 unauthorized user, except for update-info and login calls
            else if (resCode == HttpURLConnection.HTTP_UNAUTHORIZED && !mUrl.contains("/getAppUpdateInfo") && !mUrl.contains("/parentLogin")) {

                // A 401 from parentLogin skips this branch, matches none of the later codes, and
                // lands in the last branch, which reports it and yields null when online.
                response = resCode + "";
            } else if (resCode == HttpURLConnection.HTTP_INTERNAL_ERROR && mUrl.contains("/parentLogin")) {
                // Checked before the general 500 branch, so login failures get the pin text
                // instead of the toast.
                response = "Invalid pin, Please enter valid pin";
            } else if ((resCode == HttpURLConnection.HTTP_INTERNAL_ERROR) || (resCode == HttpURLConnection.HTTP_BAD_GATEWAY) || (resCode == HttpURLConnection.HTTP_BAD_REQUEST) || (resCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                // A 500, 502, 400 or 403 on other endpoints shows a toast and returns the same
                // text for the parser.
                Utility.showToastMessage(mContext, "Unable to process your request. Please try again");
                response = "Unable to process your request. Please try again";
            } else {


                // Any other code is reported through BaseActivity and yields null, so
                // doInBackground gives -1; getAppUpdateInfo calls, or calls made with the network
                // down, return ERROR_MESSAGE instead.
                if (!mUrl.contains("/getAppUpdateInfo") && Utility.isNetworkAvailable(mContext)) {
                    BaseActivity.getInstance().sendExceptionDetailsToApi(mUrl, mParams, "Exception", "API request failed with response code: " + resCode);
                    response = null;
                } else {
                    response = APIConstants.ERROR_MESSAGE;
                }
            }
        }

        return response;
    }

    /**
     * Sends the request through a plain HttpsURLConnection on Android Q and later. It returns the
     * reply text or a mapped message, like requestToServer, and any exception ends in the
     * resultData fallback.
     */
    public String getJSONFromUrl() {
        StringBuilder builder = new StringBuilder();

        try {

            String finalUrl = Utility.getSharedPrefStringData(mContext, "APP_SERVER_URL") + mUrl;
            final URL url = new URL(finalUrl);
            // The cast needs an https base URL; otherwise the ClassCastException is caught below
            // and the fallback is returned.
            final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod(mRequestType.toString());

            // The session cookie and token header are added only when their preferences are
            // non-empty, unlike requestToServer, which always sends TOKEN.
            if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(mContext, "login_session_id_new"))) {

                connection.setRequestProperty("Cookie", "connect.sid=" + Utility.getSharedPrefStringData(mContext, "login_session_id_new"));
            }
            if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(mContext, "TOKEN"))) {
                connection.setRequestProperty("token", Utility.getSharedPrefStringData(mContext, "TOKEN"));
            }
            connection.setUseCaches(false);
            connection.setDoOutput(mParams != null);
            connection.connect();

            // A body is written only when parameters are given, as in requestToServer.
            if (mParams != null) {
                // The writer uses the platform default charset, UTF-8 on Android, and is closed
                // before the status is read.
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(mParams.toString());

                writer.close();
            }
            int status = connection.getResponseCode();
            Utility.showLog("mResponse (****)", "(*******) : " + status);

            // On 200, lines are appended without separators, so a body "a\nb" comes back as "ab".
            if (status == HttpsURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(connection.getInputStream())));
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                resultData = builder.toString();
                return resultData;
            }
            else {
                // A status of 400 or more has its body on the error stream, which may be null.
                InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String line;

                if (stream != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(stream)));
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                }

                resultData = builder.toString();

                // Inside this branch the status is not 200, so only 204 and 201 take the mapping
                // below.
                if (status == HttpsURLConnection.HTTP_NO_CONTENT ||
                        status == HttpsURLConnection.HTTP_OK || status == HttpsURLConnection.HTTP_CREATED) {

                    try {
                          // Same endpoint rules as in requestToServer: an empty 204 from
                          // getVehicleLocation gets the route text, a 201 with a message key
                          // yields that message, and an empty CreateLeaveRequest body gets the
                          // leave text.
                          if(Utility.isValueNullOrEmpty(resultData) && mUrl.contains("/getVehicleLocation")
                                && status ==HttpsURLConnection.HTTP_NO_CONTENT){
                                  resultData = "Route is not started yet.";
                          }
                          else if(mUrl.contains("/getVehicleLocation") && status == HttpsURLConnection.HTTP_CREATED){
                                Utility.showLog("201 error ", "resultData :)"+resultData);
                               if(!Utility.isValueNullOrEmpty(resultData)){
                                   try {
                                       final JSONObject object = new JSONObject(resultData);
                                       if(object.has("message")){
                                           resultData = object.optString("message");
                                       }
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                          }
                       else if(Utility.isValueNullOrEmpty(resultData) && mUrl.contains("/CreateLeaveRequest")){
                                resultData = "leave has been already applied for this day";
                        }

                        Utility.showLog("RESPONSE", "<><>" + resultData);

                    } catch (Exception ex1) {
                        RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                        ex1.printStackTrace();
                        return null;
                    }

                }
                 else {
                    // Other codes use the same mapping as requestToServer but return at once, so
                    // only the 204 and 201 path reaches the final return.
                    JSONObject jsonResultObject = new JSONObject();
                    RESULT_MESSAGE = APIConstants.ERROR_MESSAGE;
                    if (status == HttpsURLConnection.HTTP_NOT_FOUND) {
                        try {
                            jsonResultObject.put("STATUS", false);
                            jsonResultObject.put("MESSAGE", Utility.getResourcesString(mContext, R.string.user_data_not_found));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonResultObject.toString();
                    }
                    else if((status == HttpsURLConnection.HTTP_INTERNAL_ERROR) && mUrl.contains("/parentLogin")){
                        return "Invalid pin, Please enter valid pin";
                    }
                    //401 unauthorized user, except for update-info and login calls
                    else if ((status == HttpsURLConnection.HTTP_UNAUTHORIZED) && !mUrl.contains("/getAppUpdateInfo") && !mUrl.contains("/parentLogin")) {

                        return status + "";
                    }
                    else if ((status == HttpsURLConnection.HTTP_INTERNAL_ERROR) && mUrl.contains("/parentLogin")) {
                        return "Invalid pin, Please enter valid pin";
                    }
                    else if ((status == HttpsURLConnection.HTTP_INTERNAL_ERROR) || (status == HttpsURLConnection.HTTP_BAD_GATEWAY) || (status == HttpsURLConnection.HTTP_BAD_REQUEST) || (status == HttpsURLConnection.HTTP_FORBIDDEN)) {
                        Utility.showToastMessage(mContext, "Unable to process your request. Please try again");
                        return "Unable to process your request. Please try again";
                    } else {


                        // Unmatched codes are reported and give null, or give ERROR_MESSAGE for
                        // getAppUpdateInfo or when offline.
                        if (!mUrl.contains("/getAppUpdateInfo") && Utility.isNetworkAvailable(mContext)) {
                            BaseActivity.getInstance().sendExceptionDetailsToApi(mUrl, mParams, "Exception", "API request failed with response code: " + status);
                            return null;
                        } else {
                            return APIConstants.ERROR_MESSAGE;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Malformed URLs, I/O errors and the cast failure all end here, then fall through to
            // return resultData.
            e.printStackTrace();
            Utility.showLog("mResponse (****)", "(*******) : " + e.getMessage());

        }


        // Reached after the 204 or 201 branch with its mapped text, or after an exception with
        // whatever resultData holds.
        return resultData;


    }

}
