package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.HomeAssignmentsModel;
import com.fenlerel.parent.impl.models.HomeWorkModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON array whose elements each wrap a HomeWork object. The result and list are fields,
 * so repeated calls on one instance keep appending.
 */
public class HomeAssignmentsParser implements Parser<Model> {

    HomeAssignmentsModel homeAssignmentsModel = new HomeAssignmentsModel();
    private ArrayList<HomeAssignmentsModel> models = new ArrayList<>();

    @Override
    public Model parse(String response, Context context) {

        if (!Utility.isValueNullOrEmpty(response)) {
            try {

                JSONArray jsonArray = new JSONArray(response);
                // An empty array leaves the list unset but still reports "success".
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        HomeAssignmentsModel model = new HomeAssignmentsModel();

                        // An element without HomeWork still adds an entry, with no homework set.
                        if (jsonObject.has("HomeWork")) {
                            HomeWorkModel model1 = new HomeWorkModel();
                            // optJSONObject returns null when HomeWork is JSON null or not an
                            // object. The has call then throws NullPointerException, and the outer
                            // catch fails the whole parse.
                            JSONObject jsonObject1 = jsonObject.optJSONObject("HomeWork");
                            if (jsonObject1.has("Date")) {
                                model1.setDate(jsonObject1.optString("Date"));
                            }
                            if (jsonObject1.has("Subject")) {
                                model1.setSubject(jsonObject1.optString("Subject"));
                            }
                            if (jsonObject1.has("Work")) {
                                model1.setWork(jsonObject1.optString("Work"));
                            }
                            if (jsonObject1.has("CreatedBy")) {
                                model1.setCreatedBy(jsonObject1.optString("CreatedBy"));
                            }
                            if (jsonObject1.has("CreatedUserId")) {
                                // optInt gives 0 when CreatedUserId is present but not numeric.
                                model1.setCreatedUserId(jsonObject1.optInt("CreatedUserId"));
                            }
                            model.setHomeWork(model1);
                        }
                        models.add(model);
                    }
                    homeAssignmentsModel.setHomeAssignmentsModelArrayList(models);
                }
                homeAssignmentsModel.setMessage("success");

            } catch (Exception e) {
                e.printStackTrace();
                homeAssignmentsModel.setMessage(response);
            }
        }

        return homeAssignmentsModel;
    }
}
