package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.IcueResponseModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentComplimentsListModel;
import com.fenlerel.parent.impl.models.ParentComplimentsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the parent's queries, each with its thread of responses, into a
 * ParentComplimentsListModel.
 */
public class IcueQueryParser implements Parser<Model> {
    @Override
    public Model parse(String response, Context context) {
        ParentComplimentsListModel complimentsModel = new ParentComplimentsListModel();

        try {
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<ParentComplimentsModel> parentComplimentsModels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for a non-object element. Reading from it throws, and
                // the catch below fails the whole list.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ParentComplimentsModel model = new ParentComplimentsModel();
                // Ids are read as strings. Status and ComplaintType are read as ints, which become
                // 0 when missing or non-numeric.
                model.setId(jsonObject.optString("Id"));
                model.setStudentId(jsonObject.optString("StudentId"));
                model.setQuery(jsonObject.optString("Query"));
                model.setStatus(jsonObject.optInt("Status"));
                model.setQueryTime(jsonObject.optString("QueryTime"));
                model.setComplaintType(jsonObject.optInt("ComplaintType"));
                // Response is required. A missing or non-array value makes jsonArray1 null and
                // fails the whole parse, while an empty array yields an empty thread.
                JSONArray jsonArray1 = jsonObject.optJSONArray("Response");
                ArrayList<IcueResponseModel> modelArrayList = new ArrayList<>();
                for (int u = 0; u < jsonArray1.length(); u++) {
                    JSONObject jsonObject1 = jsonArray1.optJSONObject(u);
                    IcueResponseModel icueResponseModel = new IcueResponseModel();
                    icueResponseModel.setResponse(jsonObject1.optString("Response"));
                    icueResponseModel.setUser(jsonObject1.optString("User"));
                    icueResponseModel.setDateString(jsonObject1.optString("DateString"));
                    icueResponseModel.setUserType(jsonObject1.optString("UserType"));
                    modelArrayList.add(icueResponseModel);
                }
                model.setIcueResponseModels(modelArrayList);
                parentComplimentsModels.add(model);
            }
            complimentsModel.setParentComplimentsModels(parentComplimentsModels);
            complimentsModel.setMessage("success");
        } catch (Exception e) {
            e.printStackTrace();
            complimentsModel.setMessage(response);
        }
        return complimentsModel;
    }
}
