/*
 * Reads the complaint record returned after posting a complaint into an IcuePostComplaintsModel,
 * copying each key that is present. Numeric ids and status use optInt and PrimaryContact uses
 * optLong, while the timestamps, query and complaint type stay strings.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.IcuePostComplaintsModel;
import com.fenlerel.parent.impl.models.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class IcuePostComplaintsParser implements Parser<Model> {
    @Override
    public Model parse(String response, Context context) {
        // Created per call, so no state is shared between parses.
        IcuePostComplaintsModel model = new IcuePostComplaintsModel();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Id")) {
                // Id, StudentId, OrganizationId, ZoneId and BranchId fall back to 0 when present
                // but not numeric.
                model.setId(jsonObject.optInt("Id"));
            }
            if (jsonObject.has("StudentName")) {
                model.setStudentName(jsonObject.optString("StudentName"));
            }
            if (jsonObject.has("ParentName")) {
                model.setParentName(jsonObject.optString("ParentName"));
            }
            if (jsonObject.has("StudentId")) {
                model.setStudentId(jsonObject.optInt("StudentId"));
            }
            if (jsonObject.has("OrganizationId")) {
                model.setOrganizationId(jsonObject.optInt("OrganizationId"));
            }
            if (jsonObject.has("ZoneId")) {
                model.setZoneId(jsonObject.optInt("ZoneId"));
            }
            if (jsonObject.has("BranchId")) {
                model.setBranchId(jsonObject.optInt("BranchId"));
            }
            if (jsonObject.has("PrimaryContact")) {
                // Read as a long because a phone number can exceed the int range: 9876543210 is
                // larger than the int maximum of 2147483647.
                model.setPrimaryContact(jsonObject.optLong("PrimaryContact"));
            }
            if (jsonObject.has("Status")) {
                model.setStatus(jsonObject.optInt("Status"));
            }
            if (jsonObject.has("Query")) {
                model.setQuery(jsonObject.optString("Query"));
            }
            if (jsonObject.has("QueryPostedTime")) {
                model.setQueryPostedTime(jsonObject.optString("QueryPostedTime"));
            }
            if (jsonObject.has("QueryTime")) {
                model.setQueryTime(jsonObject.optString("QueryTime"));
            }
            if (jsonObject.has("ComplaintType")) {
                // Kept as a string here, while IcueComplaintsParser reads ComplaintType as an int.
                model.setComplaintType(jsonObject.optString("ComplaintType"));
            }
            if (jsonObject.has("IsActive")) {
                // optBoolean yields false for a value it cannot read as a boolean.
                model.setActive(jsonObject.optBoolean("IsActive"));
            }
            if (jsonObject.has("UpdateDate")) {
                model.setUpdateDate(jsonObject.optString("UpdateDate"));
            }
            if (jsonObject.has("_id")) {
                model.set_id(jsonObject.optString("_id"));
            }
            // Reached only when the reply is a JSON object; missing keys do not affect success.
            model.setMessage("success");
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object leaves all fields at their defaults and stores the
            // raw text as the message.
            model.setMessage(response);
        }
        return model;
    }
}
