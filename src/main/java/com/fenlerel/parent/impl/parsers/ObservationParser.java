/*
 * Turns a JSON array of observation records into a list of ObservationModel items. The list is
 * held by one ObservationModel that also carries the result message. Every field, including the
 * ids, is copied as text and only when its key is present. The holder and its list are fields, so
 * a second call on the same instance appends to the existing list and returns the same holder.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.ObservationModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObservationParser implements Parser<ObservationModel> {

    /**
     * This is the returned holder. Its message is success after a full parse, the raw data after a
     * failure, and untouched for null or empty data.
     */
    ObservationModel observationModel = new ObservationModel();
    /**
     * Never cleared, so each parse adds one entry per array element after the entries from earlier
     * calls on this instance.
     */
    private ArrayList<ObservationModel> models = new ArrayList<ObservationModel>();


    @Override
    public ObservationModel parse(String data, Context ctx) {

        if(!Utility.isValueNullOrEmpty(data)){
            try {
                JSONArray observationAry = new JSONArray(data);
                // An empty array attaches no list but still reports success.
                if(observationAry.length() > 0){
                    for(int i = 0; i < observationAry.length(); i++){
                        // The cast throws ClassCastException for an element that is not an object.
                        // The broad catch below then sets the raw data as message without
                        // attaching the list built so far.
                        JSONObject jObj = (JSONObject) observationAry.get(i);
                        ObservationModel mObservationModel = new ObservationModel();
                        if(jObj.has("Type")){
                            mObservationModel.setType(jObj.optString("Type"));
                        }
                        if(jObj.has("Title")){
                            mObservationModel.setTitle(jObj.optString("Title"));
                        }
                        if(jObj.has("Description")){
                            mObservationModel.setDescription(jObj.optString("Description"));
                        }
                        if(jObj.has("DateTime")){
                            mObservationModel.setDateTime(jObj.optString("DateTime"));
                        }
                        if(jObj.has("Date")){
                            mObservationModel.setDate(jObj.optString("Date"));
                        }
                        if(jObj.has("Time")){
                            mObservationModel.setTime(jObj.optString("Time"));
                        }


                        if(jObj.has("Source")){
                            mObservationModel.setSource(jObj.optString("Source"));
                        }
                        if(jObj.has("CreatedBy")){
                            mObservationModel.setCreatedBy(jObj.optString("CreatedBy"));
                        }
                        // Ids such as BranchId are kept as strings, so a numeric 12 becomes "12"
                        // through optString.
                        if(jObj.has("BranchId")){
                            mObservationModel.setBranchId(jObj.optString("BranchId"));
                        }
                        if(jObj.has("ClassId")){
                            mObservationModel.setClassId(jObj.optString("ClassId"));
                        }
                        if(jObj.has("OrganizationId")){
                            mObservationModel.setOrganizationId(jObj.optString("OrganizationId"));
                        }
                        if(jObj.has("ZoneId")){
                            mObservationModel.setZoneId(jObj.optString("ZoneId"));
                        }
                        if(jObj.has("StudentId")){
                            mObservationModel.setStudentId(jObj.optString("StudentId"));
                        }
                        if(jObj.has("Section")){
                            mObservationModel.setSection(jObj.optString("Section"));
                        }
                        if(jObj.has("StudentName")){
                            mObservationModel.setStudentName(jObj.optString("StudentName"));
                        }
                        if(jObj.has("RollNo")){
                            mObservationModel.setRollNo(jObj.optString("RollNo"));
                        }
                        if(jObj.has("Standard")){
                            mObservationModel.setStandard(jObj.optString("Standard"));
                        }
                        models.add(mObservationModel);
                    }
                    // The same list object is attached on every call, so the holder sees all
                    // entries gathered across calls.
                    observationModel.setObservationModels(models);
                }
                observationModel.setMessage("success");
            } catch (Exception e) {
                e.printStackTrace();
                observationModel.setMessage(data);
            }
        }



        return observationModel;
    }
}
