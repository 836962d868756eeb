/*
 * Turns a JSON array reply into a SchoolConnectEnableUrl. It reads the enable flag from the first
 * element only and sets the message to "success". Any failure, including a first element without
 * the key, puts the raw reply in the message instead.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.SchoolConnectEnableUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolConnectEnableParser implements Parser<Model> {

    @Override
    public Model parse(String response, Context context) {
        SchoolConnectEnableUrl mSchoolConnectEnableUrl = new SchoolConnectEnableUrl();
        try {

            JSONArray jsonResponse = new JSONArray(response);
            // An empty array still counts as success and leaves the flag at the model's default.
            if (jsonResponse.length() > 0) {
                JSONObject jsonObject = jsonResponse.getJSONObject(0);
                mSchoolConnectEnableUrl.setSchoolConnectEnabled(jsonObject.getBoolean("SchoolConnectEnabled"));
            }
            mSchoolConnectEnableUrl.setMessage("success");

        } catch (Exception e) {
            e.printStackTrace();
            mSchoolConnectEnableUrl.setMessage(response);
        }
        return mSchoolConnectEnableUrl;
    }

}
