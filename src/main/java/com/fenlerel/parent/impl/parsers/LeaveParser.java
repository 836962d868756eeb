/*
 * Turns a leave-dates JSON reply into a LeavesModel. Gson maps each element of the LeaveDates
 * array onto a LeavesModel, and the results are collected under one holder model whose message
 * reports the outcome. The holder and its list are fields, so repeated calls on one instance reuse
 * the same holder and keep appending to the same list.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.google.gson.Gson;
import com.fenlerel.parent.impl.models.LeavesModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveParser implements Parser<Model> {
    LeavesModel mLeavesModel = new LeavesModel();
    ArrayList<LeavesModel> leavesModels = new ArrayList<LeavesModel>();
    @Override
    public Model parse(String data, Context ctx) {

        // The message is reset each call. It stays empty for null or empty data or for a reply
        // without LeaveDates. It becomes success once the key is present, even with zero dates,
        // and becomes the raw data when the JSON cannot be read.
        mLeavesModel.setMessage("");
        if(!Utility.isValueNullOrEmpty(data)){
            JSONObject jObj;
            try {
                jObj = new JSONObject(data);
                if(jObj.has("LeaveDates")){
                    JSONArray leaveDatesAry = jObj.optJSONArray("LeaveDates");
                    if (leaveDatesAry.length() > 0) {
                        for (int i = 0; i < leaveDatesAry.length(); i++) {
                            // The cast needs every element to be a JSON object; Gson then fills
                            // the model from that element's text.
                            JSONObject leaveObj = (JSONObject) leaveDatesAry.get(i);

                            Gson gson = new Gson();
                            LeavesModel model = gson.fromJson(leaveObj.toString(), LeavesModel.class);


                            leavesModels.add(model);
                        }
                        mLeavesModel.setLeavesModels(leavesModels);
                    }
                    mLeavesModel.setMessage("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mLeavesModel.setMessage(data);
            }
        }
        return mLeavesModel;
    }
}
