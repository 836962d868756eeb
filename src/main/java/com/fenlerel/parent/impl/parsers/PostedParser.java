/*
 * Reports whether a post reply contains an Id key. It turns that into a status flag and a message
 * on a new PostedModel each call.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.PostedModel;

import org.json.JSONObject;

public class PostedParser implements Parser<Model> {


    @Override
    public Model parse(String response, Context ctx) {
        PostedModel postedModel = new PostedModel();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // Only the key's presence counts, so an Id whose value is null or 0 is still reported
            // as posted.
            if (jsonObject.has("Id")) {
                postedModel.setStatus(true);
                postedModel.setMessage("Successfully posted");
            }else{
                postedModel.setStatus(false);
                postedModel.setMessage("Some Error in the API");
            }
        } catch (Exception e) {
            // An unparseable response such as "401" is passed on as the message.
            e.printStackTrace();
            // setStatus is not called on this path, so the flag keeps PostedModel's default.
            postedModel.setMessage(response);
        }
        return postedModel;

    }
}
