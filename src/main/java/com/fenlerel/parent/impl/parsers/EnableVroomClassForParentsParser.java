/*
 * Reads feature flags from a JSON object into an EnableVroomClassForParentsModel and copies
 * several of them into shared preferences as strings. Booleans are stored as "true" or "false".
 * When their key is missing, WEBRTC_PERMISSION and FACE_ATTENDANCE are written as "NO" and
 * ORG_TYPE as "School", while VROOM_PERMISSION and VOICE_PERMISSION are left untouched. The text
 * chat and audio bridge flags go only into the model.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.EnableVroomClassForParentsModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableVroomClassForParentsParser implements Parser<Model> {

    EnableVroomClassForParentsModel enableVroomClassForParentsModel = new EnableVroomClassForParentsModel();

    @Override
    public Model parse(String response, Context context) {

        // A rejected response writes no preferences and returns the model with default flags.
        if (!Utility.isValueNullOrEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("EnableVroomClassForParents")) {
                    enableVroomClassForParentsModel.setEnableVroomClassForParents(jsonObject.optBoolean("EnableVroomClassForParents"));
                    // Appending "" turns the boolean into "true" or "false" for the string
                    // preference.
                    Utility.setSharedPrefStringData(context, "VROOM_PERMISSION", enableVroomClassForParentsModel.isEnableVroomClassForParents() + "");
                }
                if (jsonObject.has("EnableVoice")) {
                    enableVroomClassForParentsModel.setEnableVoice(jsonObject.optBoolean("EnableVoice"));
                    Utility.setSharedPrefStringData(context, "VOICE_PERMISSION", enableVroomClassForParentsModel.isEnableVoice() + "");
                }
                if (jsonObject.has("isWebRTCEnabled")) {
                    enableVroomClassForParentsModel.setWebRTCEnabled(jsonObject.optBoolean("isWebRTCEnabled"));
                    Utility.setSharedPrefStringData(context, "WEBRTC_PERMISSION", enableVroomClassForParentsModel.isWebRTCEnabled() + "");
                } else {
                    // A missing key overwrites the stored value with "NO", so an older "true" does
                    // not survive this reply.
                    Utility.setSharedPrefStringData(context, "WEBRTC_PERMISSION", "NO");
                }
                if (jsonObject.has("isTextChatEnabled")) {
                    // Not stored in preferences; this flag is available only from the returned
                    // model.
                    enableVroomClassForParentsModel.setTextChatEnabled(jsonObject.optBoolean("isTextChatEnabled"));
                }
                if (jsonObject.has("isAudioBridgeEnabled")) {
                    enableVroomClassForParentsModel.setAudioBridgeEnabled(jsonObject.optBoolean("isAudioBridgeEnabled"));
                }
                if (jsonObject.has("FaceAttendanceEnabled")) {
                    enableVroomClassForParentsModel.setFaceAttendanceEnabled(jsonObject.optBoolean("FaceAttendanceEnabled"));
                    Utility.setSharedPrefStringData(context, "FACE_ATTENDANCE", enableVroomClassForParentsModel.isFaceAttendanceEnabled() + "");
                } else {
                    Utility.setSharedPrefStringData(context, "FACE_ATTENDANCE", "NO");
                }
                if (jsonObject.has("OrgType")) {
                    enableVroomClassForParentsModel.setOrgType(jsonObject.optString("OrgType"));
                    Utility.setSharedPrefStringData(context, "ORG_TYPE", enableVroomClassForParentsModel.getOrgType() + "");
                } else {
                    Utility.setSharedPrefStringData(context, "ORG_TYPE", "School");
                }

            } catch (JSONException e) {
                // has and the opt methods do not throw JSONException, so this is reached only when
                // the constructor fails, and then no preference has been written.
                e.printStackTrace();
            }
        }
        return enableVroomClassForParentsModel;
    }
}
