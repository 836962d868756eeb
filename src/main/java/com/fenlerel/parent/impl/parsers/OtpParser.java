/*
 * Reads the status code from an OTP reply into an OtpModel field, which every call updates and
 * returns.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.OtpModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpParser implements Parser<OtpModel> {
    OtpModel otpModel = new OtpModel();
    @Override
    public OtpModel parse(String data, Context ctx) {

        if(!Utility.isValueNullOrEmpty(data)){
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(data);
                // statusCode is copied only when present. Without it, the model keeps its earlier
                // code yet still reports success, since success here only means the body parsed as
                // a JSON object.
                if(jObj.has("statusCode")){
                    otpModel.setStatusCode(jObj.optInt("statusCode"));
                }
                otpModel.setMessage("success");

            } catch (JSONException e) {
                e.printStackTrace();
                // The message is fail rather than the raw data for replies that cannot be read;
                // null or empty data sets no message at all.
                otpModel.setMessage("fail");
            }
        }
        return otpModel;
    }


}
