/*
 * Parses a list of safe-hands token records from a JSON array into a CreateSafeHandsTokenModel
 * field, whose list holds one entry per record. When the reply is not an array, it is read instead
 * as a JSON object carrying err and message. Both fields persist across calls, so reusing an
 * instance appends to the earlier list.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.CreateSafeHandsTokenModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSafeHandsTokenParser implements Parser<Model> {
    CreateSafeHandsTokenModel mCreateSafeHandsTokenModel = new CreateSafeHandsTokenModel();
    private ArrayList<CreateSafeHandsTokenModel> models = new ArrayList<>();

    @Override
    public Model parse(String response, Context context) {

        // A rejected response returns the container with nothing set.
        if (!Utility.isValueNullOrEmpty(response)) {
            try {

                JSONArray jsonArray = new JSONArray(response);
                // An empty array skips the loop, but the empty list is still set below and the
                // message is "success".
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws here and sends control to the error-object
                        // fallback.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CreateSafeHandsTokenModel model = new CreateSafeHandsTokenModel();
                        if (jsonObject.has("Date")) {
                            model.setDate(jsonObject.optString("Date"));
                        }
                        if (jsonObject.has("VehicleNumber")) {
                            model.setVehicleNumber(jsonObject.optString("VehicleNumber"));
                        }
                        if (jsonObject.has("DriverName")) {
                            model.setDriverName(jsonObject.optString("DriverName"));
                        }
                        if (jsonObject.has("DriverNumber")) {
                            model.setDriverNumber(jsonObject.optString("DriverNumber"));
                        }
                        if (jsonObject.has("SafeHandsTocken")) {
                            model.setSafeHandsTocken(jsonObject.optString("SafeHandsTocken"));
                        }
                        if (jsonObject.has("IsApproved")) {
                            model.setIsApproved(jsonObject.optString("IsApproved"));
                        }
                        models.add(model);
                    }
                }
                mCreateSafeHandsTokenModel.setCreateSafeHandsTokenModels(models);
                mCreateSafeHandsTokenModel.setMessage("success");

            } catch (Exception e) {
                e.printStackTrace();
                // Fallback: an error reply is read as an object such as {"err": true, "message":
                // "..."}, and its err flag becomes the status.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("err")) {
                        mCreateSafeHandsTokenModel.setStatus(jsonObject.optBoolean("err"));
                    }
                    if (jsonObject.has("message")) {
                        // The server's message is set only when that key is present; without it
                        // the message stays unset.
                        mCreateSafeHandsTokenModel.setMessage(jsonObject.optString("message"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // The reply is neither an array nor an object, so the raw response is kept as
                    // the message.
                    mCreateSafeHandsTokenModel.setMessage(response);
                }
            }
        }
        return mCreateSafeHandsTokenModel;
    }
}
