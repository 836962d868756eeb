/*
 * Maps a student's home-location JSON object onto a StudentLocationModel, with a nested
 * GeoLocationCoordinatesModel for the point and a list of HomeTypeModel choices. The raw reply is
 * saved to shared preferences before any field is read. The model, the coordinates and the list
 * are fields made with the parser instance, and each parse call fills those same objects. Any
 * exception is only printed, and the partly filled model is still returned.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.GeoLocationCoordinatesModel;
import com.fenlerel.parent.impl.models.HomeTypeModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.StudentLocationModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentlocationParser implements Parser<Model> {
    StudentLocationModel studentLocationModel = new StudentLocationModel();
    GeoLocationCoordinatesModel geoLocationCoordinatesModel = new GeoLocationCoordinatesModel();
    ArrayList<HomeTypeModel> homeTypeModels = new ArrayList<>();
    @Override
    public Model parse(String jsonResponse, Context mContext) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // This runs after the reply has parsed as a JSON object, so a reply that is not an
            // object is never stored, while one that fails on a later field is.
            Utility.setSharedPrefStringData(mContext, "STUDENTLOCATIONDATA", jsonResponse);
            // Flags use optBoolean, so a present value that is not a boolean, or the text true or
            // false, reads as false.
            if (jsonObject.has("err")) {
                studentLocationModel.setStatus(jsonObject.optBoolean("err"));
            }
            if (jsonObject.has("IsEnabledLocationForm")) {
                studentLocationModel.setEnabledLocationForm(jsonObject.optBoolean("IsEnabledLocationForm"));
            }
            if (jsonObject.has("BranchCity")) {
                studentLocationModel.setBranchCity(jsonObject.optString("BranchCity"));
            }


            // Numeric keys without an else branch keep the model's own default when missing, and
            // optInt gives 0 for a present value that cannot be read as a number.
            if (jsonObject.has("StudentId")) {
                studentLocationModel.setStudentId(jsonObject.optInt("StudentId"));
            }
            if (jsonObject.has("PointId")) {
                studentLocationModel.setPointId(jsonObject.optInt("PointId"));
            }

            if (jsonObject.has("TypeId")) {
                studentLocationModel.setTypeId(jsonObject.optInt("TypeId"));
            }
            // From here on, each missing text key is set to an empty string rather than left at
            // whatever the model starts with, so these getters give "" for absent data.
            if (jsonObject.has("StatusCode")) {
                studentLocationModel.setLocationStatusCode(jsonObject.optString("StatusCode"));
            }else {
                studentLocationModel.setLocationStatusCode("");
            }
            if (jsonObject.has("Type")) {
                studentLocationModel.setType(jsonObject.optString("Type"));
            }else {
                studentLocationModel.setType("");
            }
            if (jsonObject.has("CommunityName")) {
                studentLocationModel.setCommunityName(jsonObject.optString("CommunityName"));
            }else {
                studentLocationModel.setCommunityName("");
            }
            if (jsonObject.has("BlockName")) {
                studentLocationModel.setBlockName(jsonObject.optString("BlockName"));
            }else {
                studentLocationModel.setBlockName("");
            }
            if (jsonObject.has("FlatNo")) {
                studentLocationModel.setFlatNo(jsonObject.optString("FlatNo"));
            }else {
                studentLocationModel.setFlatNo("");
            }
            if (jsonObject.has("Address1")) {
                studentLocationModel.setAddress1(jsonObject.optString("Address1"));
            }else {
                studentLocationModel.setAddress1("");
            }
            if (jsonObject.has("Area")) {
                studentLocationModel.setArea(jsonObject.optString("Area"));
            }else {
                studentLocationModel.setArea("");
            }
            if (jsonObject.has("City")) {
                studentLocationModel.setCity(jsonObject.optString("City"));
            }else {
                studentLocationModel.setCity("");
            }
            if (jsonObject.has("Pincode")) {
                studentLocationModel.setPincode(jsonObject.optString("Pincode"));
            }else {
                studentLocationModel.setPincode("");
            }
            // PointId is read a second time for the coordinates model, so the same point id is
            // carried on both objects.
            if (jsonObject.has("PointId")) {
                geoLocationCoordinatesModel.setPointId(jsonObject.optInt("PointId"));
            }
            if (jsonObject.has("Latitude")) {
                geoLocationCoordinatesModel.setLatitude(jsonObject.optString("Latitude"));
            }
            if (jsonObject.has("Longitude")) {
                geoLocationCoordinatesModel.setLongitude(jsonObject.optString("Longitude"));
            }
            // This is attached whether or not any coordinate key was present, and a missing
            // Latitude or Longitude stays at the coordinates model's default.
            studentLocationModel.setGeoLocationCoordinatesModel(geoLocationCoordinatesModel);
            // Missing feature switches fall back to false.
            if (jsonObject.has("IsEnabledInfoMsg")) {
                studentLocationModel.setEnabledInfoMsg(jsonObject.optBoolean("IsEnabledInfoMsg"));
            }else {
                studentLocationModel.setEnabledInfoMsg(false);
            }
            if (jsonObject.has("IsEnabledMapView")) {
                studentLocationModel.setEnabledMapView(jsonObject.optBoolean("IsEnabledMapView"));
            }else {
                studentLocationModel.setEnabledMapView(false);
            }
            if (jsonObject.has("InfoMsg")) {
                studentLocationModel.setInfoMsg(jsonObject.optString("InfoMsg"));
            }else {
                studentLocationModel.setInfoMsg("");
            }
            // Each entry becomes a HomeTypeModel, and the one whose Id equals the top-level TypeId
            // is marked selected. For example, TypeId 2 with entries of Id 1, 2 and 3 selects only
            // the second entry. If TypeId is absent, optInt gives 0, so an entry with Id 0 would
            // be selected.
            if (jsonObject.has("Types")) {
                JSONArray homeTypeJsonArray = jsonObject.optJSONArray("Types");
                if (homeTypeJsonArray.length() > 0) {
                    for (int i = 0; i < homeTypeJsonArray.length(); i++) {
                        HomeTypeModel homeTypeModel = new HomeTypeModel();
                        JSONObject homeTypeObject = homeTypeJsonArray.getJSONObject(i);
                        homeTypeModel.setId(homeTypeObject.optInt("Id"));
                        homeTypeModel.setName(homeTypeObject.optString("Name"));
                        homeTypeModel.setCode(homeTypeObject.optString("Code"));
                        if (jsonObject.optInt("TypeId") == homeTypeObject.optInt("Id")) {
                            homeTypeModel.setSelected(true);
                        }
                        homeTypeModels.add(homeTypeModel);
                    }
                }
                // The list is attached whenever Types is present, even when the array is empty.
                studentLocationModel.setHomeTypeModels(homeTypeModels);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            return studentLocationModel;
        }

}
