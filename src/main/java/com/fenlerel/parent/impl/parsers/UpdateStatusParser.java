/*
 * Reads an optional statusCode from a JSON reply into the parser's UpdateStatusModel, typed
 * directly as Parser<UpdateStatusModel>. A null or empty reply returns the model with nothing set,
 * and valid JSON sets the message to "success".
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.UpdateStatusModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatusParser implements Parser<UpdateStatusModel>  {

    UpdateStatusModel updateStatusModel = new UpdateStatusModel();

    @Override
    public UpdateStatusModel parse(String response, Context context) {
        if(!Utility.isValueNullOrEmpty(response)) {
            try{

                JSONObject responseObject = new JSONObject(response);
                if(responseObject.has("statusCode")){
                    updateStatusModel.setStatusCode(responseObject.optInt("statusCode"));
                }
                updateStatusModel.setMessage("success");
            } catch (JSONException e) {
                e.printStackTrace();
                // Invalid JSON gives the fixed message "fail", so, unlike the reply-echoing
                // parsers, the raw reply is not passed on.
                updateStatusModel.setMessage("fail");
            }
        }
        return updateStatusModel;
    }
}
