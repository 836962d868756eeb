/*
 * Reads per-category notification counts from a JSON object into a NotificationCountModel kept as
 * a field. A second call on one instance updates and returns the same object, and it keeps any
 * counts the new reply omits.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.NotificationCountModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountParser implements Parser<Model>{

    NotificationCountModel mNotificationCountModel = new NotificationCountModel();

    @Override
    public NotificationCountModel parse(String data,Context ctx) {
        // Null or empty data returns the model unchanged. No path sets a success message; only the
        // failure path sets one, to the raw data.
        if(!Utility.isValueNullOrEmpty(data)){
            try {
                JSONObject jObj = new JSONObject(data);
                // Each count is copied only when its key is present. optInt turns a numeric string
                // such as "3" into 3 and any other non-numeric value into 0.
                if(jObj.has("TestExam")){
                    mNotificationCountModel.setmTestExam(jObj.optInt("TestExam"));
                }
                if(jObj.has("Observations")){
                    mNotificationCountModel.setmObservations(jObj.optInt("Observations"));
                }
                if(jObj.has("Appreciations")){
                    mNotificationCountModel.setmAppreciations(jObj.optInt("Appreciations"));
                }
                if(jObj.has("Complaints")){
                    mNotificationCountModel.setmComplaints(jObj.optInt("Complaints"));
                }
                if(jObj.has("Assignments")){
                    mNotificationCountModel.setmAssignments(jObj.optInt("Assignments"));
                }
                if(jObj.has("Announcements")){
                    mNotificationCountModel.setmAnnouncements(jObj.optInt("Announcements"));
                }

                if(jObj.has("Alerts")){
                    mNotificationCountModel.setmAlerts(jObj.optInt("Alerts"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The counts read before the failure stay on the model alongside this message.
                mNotificationCountModel.setMessage(data);
            }
        }

        return mNotificationCountModel;
    }
}
