/*
 * Reads an optional statusCode from a token-update JSON reply into the parser's
 * UpdateRegModelModel. The return type narrows Parser<Model> to UpdateRegModelModel, so callers
 * holding this class get that type without a cast. A null or empty reply returns the model with
 * nothing set.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRegTokenParser implements Parser<Model> {
    UpdateRegModelModel mUpdateRegModelModel = new UpdateRegModelModel();

    @Override
    public UpdateRegModelModel parse(String response, Context context) {
        if(!Utility.isValueNullOrEmpty(response)) {
            try{
                JSONObject responseObject = new JSONObject(response);
                // A reply without statusCode still gets the "success" message.
                if(responseObject.has("statusCode")){
                    mUpdateRegModelModel.setStatusCode(responseObject.optInt("statusCode"));
                }
                mUpdateRegModelModel.setMessage("success");
            } catch (JSONException e) {
                e.printStackTrace();
                // A plain-text reply such as "401" is passed on as the message.
                mUpdateRegModelModel.setMessage(response);
            }
        }
        return mUpdateRegModelModel;
    }
}
