/*
 * Builds the list of complaint types from a JSON array. Each entry keeps its numeric ComplaintType
 * and its ComplaintDesc, and the list is wrapped in another IcueComplaintsModel.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.IcueComplaintsModel;
import com.fenlerel.parent.impl.models.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IcueComplaintsParser implements Parser<Model> {
    @Override
    public Model parse(String response, Context context) {
        ArrayList<IcueComplaintsModel> complaintTypes = new ArrayList<>();
        IcueComplaintsModel model = new IcueComplaintsModel();
        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for a non-object element, which ends the parse with the raw
                // response as the message.
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                IcueComplaintsModel icueComplaintsModel = new IcueComplaintsModel();
                if (jsonObject1.has("ComplaintType")) {
                    // ComplaintType becomes 0 when present but not numeric.
                    icueComplaintsModel.setComplaintType(jsonObject1.optInt("ComplaintType"));
                }
                if (jsonObject1.has("ComplaintDesc")) {
                    icueComplaintsModel.setComplaintDesc(jsonObject1.optString("ComplaintDesc"));
                }
                complaintTypes.add(icueComplaintsModel);
            }
            model.setModels(complaintTypes);
            model.setMessage("success");
        } catch (JSONException je) {
            // The list stays unset, so only the message tells this failure apart from success.
            model.setMessage(response);
            je.printStackTrace();
        }
        return model;
    }
}
