/*
 * Maps a JSON array of coordinators into a ClassCoordinatorsListModel, taking each coordinator's
 * Name and Id plus the Name and Id of its first role.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.ClassCoordinatorsListModel;
import com.fenlerel.parent.impl.models.ClassCoordinatorsModel;
import com.fenlerel.parent.impl.models.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassCoordinatorsParser implements Parser<Model>{
    @Override
    public Model parse(String response, Context context) {
        // Created per call, so each parse returns a fresh result.
        ClassCoordinatorsListModel classCoordinatorsListModel = new ClassCoordinatorsListModel();

        try {
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<ClassCoordinatorsModel> coordinatorsModels = new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                // optJSONObject gives null for a non-object element. The next line then throws,
                // and the catch fails the whole parse.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ClassCoordinatorsModel coordinatorsModel = new ClassCoordinatorsModel();
                coordinatorsModel.setTeacher_name(jsonObject.optString("Name"));
                coordinatorsModel.setTeacher_id(jsonObject.optString("Id"));
                // A missing or empty Roles array leaves this coordinator without a role.
                JSONArray rolesArray = jsonObject.optJSONArray("Roles");
                // Only the first role is kept; any further roles in the array are ignored.
                JSONObject firstRole = rolesArray != null ? rolesArray.optJSONObject(0) : null;
                if (firstRole != null) {
                    coordinatorsModel.setRoles_name(firstRole.optString("Name"));
                    coordinatorsModel.setRoles_id(firstRole.optString("Id"));
                }
                coordinatorsModels.add(coordinatorsModel);
            }
            classCoordinatorsListModel.setClassCoordinatorsModels(coordinatorsModels);
            // An empty array still reaches this line, yielding an empty list and "success".
            classCoordinatorsListModel.setMessage("success");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the list stays unset and the raw response becomes the message.
            classCoordinatorsListModel.setMessage(response);
        }
        return classCoordinatorsListModel;
    }
}
