/*
 * Turns a JSON array of announcement objects into one AnnouncementsModel whose list holds a
 * separate AnnouncementsModel for each array element. Each element is read key by key, so a
 * missing key leaves that field at its default, and the three id arrays become Integer lists. The
 * result and the list live in instance fields, so a second parse on the same instance appends to
 * the earlier list and returns the same object. The message reports the outcome: "success" after a
 * readable array, or the raw response after any failure.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.AnnouncementsModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsParser implements Parser<Model> {

    /**
     * Container returned by parse; only its list and message are set here.
     */
    AnnouncementsModel announcementsModel = new AnnouncementsModel();
    /**
     * Collects the parsed entries and is never cleared, so entries from earlier calls stay in it.
     */
    private ArrayList<AnnouncementsModel> models = new ArrayList<>();

    @Override
    public Model parse(String response, Context context) {

        // When Utility.isValueNullOrEmpty rejects the response, parsing is skipped and the
        // container comes back with no message set.
        if (!Utility.isValueNullOrEmpty(response)) {
            try {

                JSONArray jsonArray = new JSONArray(response);
                // An empty array skips the loop and never sets the list, yet the message still
                // ends up as "success".
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element fails this cast. The exception leaves the loop, so
                        // the list is not set and the message becomes the raw response.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        AnnouncementsModel model = new AnnouncementsModel();

                        if (jsonObject.has("_id")) {
                            model.set_id(jsonObject.optString("_id"));
                        }
                        if (jsonObject.has("Id")) {
                            model.setId(jsonObject.optString("Id"));
                        }
                        if (jsonObject.has("OrganizationId")) {
                            model.setOrganizationId(jsonObject.optString("OrganizationId"));
                        }
                        if (jsonObject.has("ZoneIds")) {
                            // optJSONArray gives null when ZoneIds is not an array. An empty array
                            // leaves the zone ids unset rather than setting an empty list.
                            JSONArray jsonarray = jsonObject.optJSONArray("ZoneIds");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                ArrayList<Integer> ids = new ArrayList<Integer>();
                                for (int j = 0; j < jsonarray.length(); j++) {
                                    // Each element is read on its own, so one that cannot be read
                                    // as an int is dropped while the rest are kept; for [3, "x",
                                    // 5] the list becomes [3, 5].
                                    try {
                                        ids.add(jsonarray.getInt(j));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                model.setZoneIds(ids);
                            }
                        }
                        if (jsonObject.has("BranchIds")) {
                            // Same rules as ZoneIds: a null or empty array leaves the branch ids
                            // unset, and unreadable elements are skipped.
                            JSONArray jsonarray = jsonObject.optJSONArray("BranchIds");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                ArrayList<Integer> ids = new ArrayList<Integer>();
                                for (int j = 0; j < jsonarray.length(); j++) {
                                    try {
                                        ids.add(jsonarray.getInt(j));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                model.setBranchIds(ids);
                            }
                        }
                        if (jsonObject.has("Title")) {
                            model.setTitle(jsonObject.optString("Title"));
                        }
                        if (jsonObject.has("Description")) {
                            model.setDescription(jsonObject.optString("Description"));
                        }
                        if (jsonObject.has("AnnouncementDate")) {
                            model.setAnnouncementDate(jsonObject.optString("AnnouncementDate"));
                        }
                        if (jsonObject.has("AnnouncementTime")) {
                            model.setAnnouncementTime(jsonObject.optString("AnnouncementTime"));
                        }
                        if (jsonObject.has("ExpiryDate")) {
                            model.setExpiryDate(jsonObject.optString("ExpiryDate"));
                        }
                        if (jsonObject.has("Image")) {
                            model.setImage(jsonObject.optString("Image"));
                        }
                        if (jsonObject.has("CreatedBy")) {
                            model.setCreatedBy(jsonObject.optString("CreatedBy"));
                        }
                        if (jsonObject.has("CreatedDate")) {
                            model.setCreatedDate(jsonObject.optString("CreatedDate"));
                        }
                        if (jsonObject.has("IsActive")) {
                            model.setIsActive(jsonObject.optString("IsActive"));
                        }
                        if (jsonObject.has("StudentIds")) {
                            // Read like ZoneIds and BranchIds.
                            JSONArray jsonarray = jsonObject.optJSONArray("StudentIds");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                ArrayList<Integer> ids = new ArrayList<Integer>();
                                for (int j = 0; j < jsonarray.length(); j++) {
                                    try {
                                        ids.add(jsonarray.getInt(j));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                model.setStudentIds(ids);
                            }
                        }
                        // Every element is added, even one that has none of the expected keys.
                        models.add(model);
                    }
                    // Set only after the whole loop succeeds.
                    announcementsModel.setAnnouncementsModelArrayList(models);
                }
                announcementsModel.setMessage("success");

               } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a malformed array, stores the raw response as the message
                // in place of "success".
                announcementsModel.setMessage(response);
            }
        }

        return announcementsModel;
    }
}
