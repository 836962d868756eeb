/*
 * Subclasses do the request in doInBackground, and this base brackets it with the progress dialog:
 * shown in onPreExecute, before the background work, and dismissed in onPostExecute, with the
 * Integer result. A subclass that overrides either method needs to call super to keep the dialog
 * in step.
 */
package com.fenlerel.parent.impl.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlerel.parent.impl.parsers.Parser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.CustomProgressDialog;

import org.json.JSONObject;

/**
 * Holds what one API call needs: the endpoint path, the request body, the parser and the caller.
 * With showLoading the progress dialog shows the message while the call runs.
 */
public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Integer> {
    protected Context mContext;
    protected String mUrl;
    protected JSONObject mParams;
    protected APIConstants.REQUEST_TYPE mRequestType;
    protected IAsyncCaller caller;
    protected Parser parser;
    protected CustomProgressDialog mCustomProgressDialog;

    public BaseAsyncTask(AppCompatActivity context, String message, boolean showLoading, String url,
                         JSONObject params, APIConstants.REQUEST_TYPE requestType,
                         IAsyncCaller caller, Parser parser) {
        this.mContext = context;
        this.mUrl = url;
        this.mParams = params;
        this.mRequestType = requestType;
        this.caller = caller;
        this.parser = parser;
        // With showLoading false no dialog exists, which is why both callbacks below check for
        // null.
        if (showLoading) {
            mCustomProgressDialog = new CustomProgressDialog(context, message, false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismissProgress();
        }
    }
}
