/*
 * Maps a vehicle-location JSON object onto GetVehicleLocationModel with Gson, then marks success
 * or stores the raw reply as the message.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.google.gson.Gson;
import com.fenlerel.parent.impl.models.GetVehicleLocationModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVehicleLocationParser implements Parser<GetVehicleLocationModel> {
    @Override
    public GetVehicleLocationModel parse(String response, Context context) {

        // Returned as is, with no message, when the response is rejected.
        GetVehicleLocationModel model = new GetVehicleLocationModel();
        if (!Utility.isValueNullOrEmpty(response)) {
            try {
                // Validates that the response is a JSON object before mapping it
                new JSONObject(response);
                Gson gson = new Gson();
                // Gson builds a new model that replaces the default one, so the message must be
                // set afterwards. A Gson exception is not a JSONException and is not caught here.
                model = gson.fromJson(response, GetVehicleLocationModel.class);
                model.setMessage("success");
            } catch (JSONException e) {
                e.printStackTrace();
                model.setMessage(response);
            }
        }
        return model;
    }
}
