/*
 * Reads the reply to a leave submission and turns its nModified count into a user-facing message
 * on a LeaveSubmittedModel. The model is kept as a field, and every call updates and returns it.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.LeaveSubmittedModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveSubmitParser implements Parser<Model> {
    LeaveSubmittedModel mLeaveSubmittedModel = new LeaveSubmittedModel();
    @Override
    public Model parse(String data, Context ctx) {

        // Without nModified, or for null or empty data, the message stays empty; JSON that cannot
        // be read puts the raw data there instead.
        mLeaveSubmittedModel.setMessage("");
        if(!Utility.isValueNullOrEmpty(data)){
            JSONObject jObj;
            try {
                jObj = new JSONObject(data);
                if(jObj.has("nModified")){
                    int value = jObj.optInt("nModified");
                    // A count of 1 or more means at least one record changed. A count of 0, or a
                    // non-numeric value that optInt turns into 0, is reported as dates already
                    // applied for.
                    if(value > 0){
                        mLeaveSubmittedModel.setMessage("leave request success");
                    } else {
                        mLeaveSubmittedModel.setMessage("Leave is already applied for selected date(s). Please select different date(s).");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                mLeaveSubmittedModel.setMessage(data);
            }
        }
        return mLeaveSubmittedModel;
    }
}
