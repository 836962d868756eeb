/*
 * Turns a JSON array of assignment wrappers into a HomeAssignmentsModel whose list holds one
 * HomeAssignmentsModel per element. Each entry carries an optional HomeWorkModel built from the
 * nested HomeWork object. The container and the list are instance fields, so a reused instance
 * keeps appending to the same list. The message is "success" for any readable array and the raw
 * response on failure.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.HomeAssignmentsModel;
import com.fenlerel.parent.impl.models.HomeWorkModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAssignmentsParser implements Parser<Model> {

    HomeAssignmentsModel homeAssignmentsModel = new HomeAssignmentsModel();
    private ArrayList<HomeAssignmentsModel> models = new ArrayList<>();

    @Override
    public Model parse(String response, Context context) {

        // A rejected response returns the container with no message.
        if (!Utility.isValueNullOrEmpty(response)) {
            try {

                JSONArray jsonArray = new JSONArray(response);
                // An empty array leaves the list unset but still reports "success".
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        HomeAssignmentsModel model = new HomeAssignmentsModel();

                        if (jsonObject.has("HomeWork")) {
                            HomeWorkModel homeWorkModel = new HomeWorkModel();
                            // optJSONObject gives null when HomeWork is not an object. The has
                            // call below then throws, and the whole parse fails.
                            JSONObject homeWorkObject = jsonObject.optJSONObject("HomeWork");
                            if (homeWorkObject.has("Date")) {
                                homeWorkModel.setDate(homeWorkObject.optString("Date"));
                            }
                            if (homeWorkObject.has("Subject")) {
                                homeWorkModel.setSubject(homeWorkObject.optString("Subject"));
                            }
                            if (homeWorkObject.has("Work")) {
                                homeWorkModel.setWork(homeWorkObject.optString("Work"));
                            }
                            if (homeWorkObject.has("CreatedBy")) {
                                homeWorkModel.setCreatedBy(homeWorkObject.optString("CreatedBy"));
                            }
                            if (homeWorkObject.has("CreatedUserId")) {
                                // CreatedUserId is read as an int and becomes 0 when present but
                                // not numeric.
                                homeWorkModel.setCreatedUserId(homeWorkObject.optInt("CreatedUserId"));
                            }
                            model.setHomeWork(homeWorkModel);
                        }
                        // Elements without HomeWork are still added, with no homework model.
                        models.add(model);
                    }
                    // Set only when the loop finishes without an exception.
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
