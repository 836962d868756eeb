/*
 * Parses a list of parent queries, each with its thread of responses, into a
 * ParentComplimentsListModel. Each element becomes a ParentComplimentsModel, and each entry of its
 * Response array becomes an IcueResponseModel attached to it. The result is created per call. Any
 * exception discards the whole list and stores the raw response as the message.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.IcueResponseModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentComplimentsListModel;
import com.fenlerel.parent.impl.models.ParentComplimentsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IcueQueryParser implements Parser<Model> {
    @Override
    public Model parse(String response, Context context) {
        ParentComplimentsListModel complimentsModel = new ParentComplimentsListModel();

        try {
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<ParentComplimentsModel> parentComplimentsModels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element yields null here, and the first optString call then throws.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ParentComplimentsModel model = new ParentComplimentsModel();
                // Id and StudentId are kept as strings, while Status and ComplaintType are ints
                // that default to 0.
                model.setId(jsonObject.optString("Id"));
                model.setStudentId(jsonObject.optString("StudentId"));
                model.setQuery(jsonObject.optString("Query"));
                model.setStatus(jsonObject.optInt("Status"));
                model.setQueryTime(jsonObject.optString("QueryTime"));
                model.setComplaintType(jsonObject.optInt("ComplaintType"));
                // Response is required. A missing or non-array value makes responseArray null and
                // fails the whole parse, while an empty array yields an empty thread.
                JSONArray responseArray = jsonObject.optJSONArray("Response");
                ArrayList<IcueResponseModel> modelArrayList = new ArrayList<>();
                for (int j = 0; j < responseArray.length(); j++) {
                    // A non-object response entry is null here, so reading it throws and fails the
                    // whole parse.
                    JSONObject responseObject = responseArray.optJSONObject(j);
                    IcueResponseModel icueResponseModel = new IcueResponseModel();
                    icueResponseModel.setResponse(responseObject.optString("Response"));
                    icueResponseModel.setUser(responseObject.optString("User"));
                    icueResponseModel.setDateString(responseObject.optString("DateString"));
                    icueResponseModel.setUserType(responseObject.optString("UserType"));
                    modelArrayList.add(icueResponseModel);
                }
                // Attached even when empty, so each parsed query has a non-null list.
                model.setIcueResponseModels(modelArrayList);
                parentComplimentsModels.add(model);
            }
            // An empty top-level array still gives an empty list and "success".
            complimentsModel.setParentComplimentsModels(parentComplimentsModels);
            complimentsModel.setMessage("success");
        } catch (Exception e) {
            e.printStackTrace();
            complimentsModel.setMessage(response);
        }
        return complimentsModel;
    }
}
