/*
 * Turns a JSON array of virtual rooms into a VirtualRoomsListModel whose list holds one
 * VirtualRoomsListModel per room, each with optional topic and recording sublists. The raw reply
 * is saved to shared preferences first, so it is stored even when it fails to parse. A new holder
 * is made on every call, so no state carries between calls. A JSONException anywhere, even inside
 * a single room, drops the whole list, because the list is set only after the loop ends.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.RecordingsModel;
import com.fenlerel.parent.impl.models.TopicsModel;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualRoomsListParser implements Parser<Model> {

    @Override
    public Model  parse(String response,Context context) {
        VirtualRoomsListModel model = new VirtualRoomsListModel();
        // This is saved under VR_ROOMS_LIST before the try block, so even invalid JSON is written.
        Utility.setSharedPrefStringData(context, "VR_ROOMS_LIST", response);
        try {
            // The reply must be a JSON array. An object or plain-text reply throws here and goes
            // straight to the catch, which leaves the holder empty.
            JSONArray responseArray=new JSONArray(response);

            // The list is built locally and handed to the holder only at the end, so callers never
            // see a partly parsed list.
            ArrayList<VirtualRoomsListModel> roomsListModel=new ArrayList<>();
            for(int i=0;i<responseArray.length();i++){
                // Each room reuses the list model type as a single-row record.
                VirtualRoomsListModel mRoommodel  = new VirtualRoomsListModel();
                JSONObject responseObject = (JSONObject) responseArray.get(i);


                // Ids and other text keys are copied only when present, and absent ones keep the
                // room model's defaults.
                if(responseObject.has("Id")){
                    mRoommodel.setId(responseObject.optString("Id"));
                }

                if(responseObject.has("HostRole")){
                    mRoommodel.setHostRole(responseObject.optString("HostRole"));
                }

                if(responseObject.has("HostName")){
                    mRoommodel.setHostName(responseObject.optString("HostName"));
                }

                if(responseObject.has("VirtualRoomName")){
                    mRoommodel.setVirtualRoomName(responseObject.optString("VirtualRoomName"));
                }

                if(responseObject.has("VirtualRoomId")){
                    mRoommodel.setVirtualRoomId(responseObject.optString("VirtualRoomId"));
                }

                if(responseObject.has("VirtualRoomType")){
                    mRoommodel.setVirtualRoomType(responseObject.optString("VirtualRoomType"));
                }

                if(responseObject.has("Lesson")){
                    mRoommodel.setLesson(responseObject.optString("Lesson"));
                }

                // optBoolean gives false for a present value that is not a boolean or the text
                // true or false.
                if(responseObject.has("RecordingEnabled")){
                    mRoommodel.setRecordingEnabled(responseObject.optBoolean("RecordingEnabled"));
                }

                if(responseObject.has("VRoomPasscode")){
                    mRoommodel.setVRoomPasscode(responseObject.optString("VRoomPasscode"));
                }

                // getJSONArray throws when Topics is null or not an array, and that JSONException
                // ends the whole parse. An empty array gives an empty topic list.
                if(responseObject.has("Topics")){

                    JSONArray topicsArr = responseObject.getJSONArray("Topics");
                    ArrayList<TopicsModel> topicsArrayList=new ArrayList<>();
                    for(int k=0;k<topicsArr.length();k++){
                        TopicsModel topicsModel = new TopicsModel();
                        JSONObject topicObj = topicsArr.getJSONObject(k);

                        if(topicObj.has("Id")){
                            topicsModel.setId(topicObj.optString("Id"));
                        }
                        if(topicObj.has("Name")){
                            topicsModel.setName(topicObj.optString("Name"));
                        }
                        topicsArrayList.add(topicsModel);
                    }
                    mRoommodel.setTopicsModelList(topicsArrayList);
                }

                // The start time is kept as the raw value and also as a separate display string
                // when the reply sends one.
                if(responseObject.has("VirtualRoomStartDateTime")){
                    mRoommodel.setVirtualRoomStartDateTime(responseObject.optString("VirtualRoomStartDateTime"));
                }


                if(responseObject.has("VirtualRoomStartDateTimeString")){
                    mRoommodel.setVirtualRoomStartDateTimeString(responseObject.optString("VirtualRoomStartDateTimeString"));
                }


                if(responseObject.has("Recordings")){
                    // Recordings that are null or not an array give an empty list, as an empty
                    // array does.
                    JSONArray recordingsJSONArray = responseObject.optJSONArray("Recordings");
                    ArrayList<RecordingsModel> recordingsModelArrayList = new ArrayList<>();
                    if (recordingsJSONArray != null && recordingsJSONArray.length() > 0) {
                        for (int j = 0; j < recordingsJSONArray.length(); j++) {
                            RecordingsModel recordingsModel = new RecordingsModel();
                            JSONObject jsonObject = (JSONObject) recordingsJSONArray.get(j);
                            // Recording names fall back in order: the entry's Name, then the
                            // room's Lesson, then "Part " plus the zero-based index. With neither
                            // key set, the first recording is named "Part 0" and the third "Part
                            // 2".
                            if(jsonObject.has("Name")){
                                recordingsModel.setName(jsonObject.optString("Name"));
                            }else if(responseObject.has("Lesson")){
                                recordingsModel.setName(responseObject.optString("Lesson"));
                            }else{
                                recordingsModel.setName("Part "+j);
                            }

                            if(jsonObject.has("RecordingUrl")){
                                recordingsModel.setRecordingUrl(jsonObject.optString("RecordingUrl"));
                            }
                            // This is logged for every recording, and optString gives an empty
                            // string when RecordingUrl is missing.
                            Utility.showLog("VirtualRoomStatus : ","[]]]]]]]]]]]]]"+jsonObject.optString("RecordingUrl"));
                            if(jsonObject.has("RecordingDateTime")){
                                recordingsModel.setRecordingDateTime(jsonObject.optString("RecordingDateTime"));
                            }
                            recordingsModelArrayList.add(recordingsModel);
                        }
                    }
                    mRoommodel.setRecordings(recordingsModelArrayList);
                }


                if(responseObject.has("VrStatusCode")){
                    Utility.showLog("VirtualRoomStatus : ","VirtualRoomStatus ========== if");
                    mRoommodel.setVrStatusCode(responseObject.optString("VrStatusCode"));
                }


                // A room without VirtualRoomStatus is treated as Completed.
                if(responseObject.has("VirtualRoomStatus")){
                    Utility.showLog("VirtualRoomStatus : ","VirtualRoomStatus ========== if");
                    mRoommodel.setVirtualRoomStatus(responseObject.optString("VirtualRoomStatus"));
                }else{
                    Utility.showLog("VirtualRoomStatus : ","VirtualRoomStatus ==========");
                    mRoommodel.setVirtualRoomStatus("Completed");
                }
                // Missing publish times and a missing host stream URL are set to the text "NO"
                // rather than left empty, and that text is what readers of these fields receive.
                if(responseObject.has("PublishStartTime")){
                    mRoommodel.setPublishStartTime(responseObject.optString("PublishStartTime"));
                }else {
                    mRoommodel.setPublishStartTime("NO");
                }
                if(responseObject.has("PublishEndTime")){
                    mRoommodel.setPublishEndTime(responseObject.optString("PublishEndTime"));
                }else {
                    mRoommodel.setPublishEndTime("NO");
                }
                if(responseObject.has("HostStreamUrl")){
                    mRoommodel.setHostStreamUrl(responseObject.optString("HostStreamUrl"));
                }else {
                    mRoommodel.setHostStreamUrl("NO");
                }
                roomsListModel.add(mRoommodel);
            }
            // This is reached only when every room has parsed, and an empty array sets an empty
            // list.
            model.setVirtualRoomsList(roomsListModel);
        } catch (JSONException e) {
            // The error is logged and swallowed, so the caller gets the holder without a list.
            Utility.showLog("VirtualRoomStatus : ","VirtualRoomStatus ========== exception "+e.getMessage());
            e.printStackTrace();
        }


        return model;
    }
}
