/*
 * Builds a ParentQueryListModel from a JSON array of parent queries, each with a nested list of
 * school responses. A new result model is made on each call, so calls share no state. Query and
 * response fields are read with opt getters, which give empty text or 0 for absent keys.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentQueryListModel;
import com.fenlerel.parent.impl.models.ParentQueryModel;
import com.fenlerel.parent.impl.models.SchoolResponseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentQueryParser implements Parser<Model> {

    @Override
    public Model parse(String data, Context ctx) {
        ParentQueryListModel model = new ParentQueryListModel();
        try {
            // There is no null or empty check first; such data throws here and is handled by the
            // catch below.
            JSONArray jsonarray = new JSONArray(data);
            ArrayList<ParentQueryModel> parentQueryModels = new ArrayList<>();
            for (int i = 0; i < jsonarray.length(); i++) {
                // optJSONObject gives null for an element that is not an object; the next call on
                // it then throws and is handled by the catch below.
                JSONObject jsonobject = jsonarray.optJSONObject(i);
                ParentQueryModel parentQueryModel = new ParentQueryModel();
                // The key is the lower-case id, unlike the capitalized keys beside it.
                parentQueryModel.setId(jsonobject.optString("id"));
                parentQueryModel.setQuery(jsonobject.optString("Query"));
                parentQueryModel.setStatus(jsonobject.optInt("Status"));
                parentQueryModel.setQueryTime(jsonobject.optString("QueryTime"));

                JSONArray schoolResponseArray = jsonobject.optJSONArray("SchoolResponse");
                ArrayList<SchoolResponseModel> schoolResponseModels = new ArrayList<>();

                // A query without a SchoolResponse array fails the whole parse through the catch
                // below, rather than that query alone being skipped.
                for(int j = 0; j < schoolResponseArray.length(); j++){
                    JSONObject object = schoolResponseArray.optJSONObject(j);
                    SchoolResponseModel schoolResponseModel = new SchoolResponseModel();
                    schoolResponseModel.setName(object.optString("name"));
                    schoolResponseModel.setComments(object.optString("comments"));
                    schoolResponseModel.setModified_date(object.optString("modified_date"));

                    // response_time is the only response key checked for presence; the other keys
                    // fall back to empty text when absent.
                    if(object.has("response_time")){
                        schoolResponseModel.setResponse_time(object.optString("response_time"));
                    }
                    schoolResponseModels.add(schoolResponseModel);
                }
                parentQueryModel.setSchoolResponseModels(schoolResponseModels);
                parentQueryModels.add(parentQueryModel);
            }
            // The list is attached only after every query is parsed, so a failure leaves the model
            // with no list and the raw data as message.
            model.setParentQueryModels(parentQueryModels);
            model.setMessage("success");
        } catch (Exception e) {
            e.printStackTrace();
            model.setMessage(data);
        }



        return model;
    }
}
