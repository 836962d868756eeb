/*
 * Takes the FacebookURL of the first object in a JSON array; an empty array gives "success" with
 * no URL.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.FaceBookUrl;
import com.fenlerel.parent.impl.models.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookUrlParser implements Parser<Model> {
    @Override
    public Model parse(String response, Context context) {
        FaceBookUrl faceBookUrl = new FaceBookUrl();
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // getJSONObject and getString throw when the first element is not an object or
                // lacks FacebookURL, so the message becomes the raw response.
                faceBookUrl.setFbUrl(jsonObject.getString("FacebookURL"));
            }
            faceBookUrl.setMessage("success");
        } catch (Exception e) {
            e.printStackTrace();
            faceBookUrl.setMessage(response);
        }
        return faceBookUrl;
    }
}
