/*
 * Reads the app-update switches from a JSON object into an UpdateAppModel held by the parser. A
 * null or empty reply returns the model untouched. Invalid JSON puts the raw reply in the message;
 * otherwise the message is "success".
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.UpdateAppModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONObject;

public class UpdateParser implements Parser<Model> {

    private UpdateAppModel model = new UpdateAppModel();

    @Override
    public Model parse(String response, Context context) {
        if(!Utility.isValueNullOrEmpty(response)) {
            try {

                JSONObject jsonResponse = new JSONObject(response);
                // Missing keys leave the flags at the model's defaults, and the message is still
                // "success".
                if (jsonResponse.has("updateApp")) {
                    model.setUpdateApp(jsonResponse.optBoolean("updateApp"));
                }
                if (jsonResponse.has("forceUpdateApp")) {
                    model.setForceUpdateApp(jsonResponse.optBoolean("forceUpdateApp"));
                }
                model.setMessage("success");
            } catch (Exception e) {
                e.printStackTrace();
                model.setMessage(response);
            }
        }
        return model;
    }
}
