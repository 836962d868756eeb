/*
 * Reads a home point from a JSON object into a GeoLocationCoordinatesModel and caches the raw
 * reply in shared preferences under HOME_GEO_LOCATION.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.GeoLocationCoordinatesModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONObject;

public class GeoLocationCoordinatesParser implements Parser<Model> {
    /**
     * A field, so repeated calls on one instance update the same model.
     */
    GeoLocationCoordinatesModel geoLocationCoordinatesModel = new GeoLocationCoordinatesModel();

    @Override
    public Model parse(String response, Context context) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("err")) {
                // err becomes the status; true marks an error, matching the catch below.
                geoLocationCoordinatesModel.setStatus(jsonObject.optBoolean("err"));
            }
            if (jsonObject.has("PointId")) {
                // PointId is read as an int and falls back to 0 when the value is not numeric.
                geoLocationCoordinatesModel.setPointId(jsonObject.optInt("PointId"));
            }
            if (jsonObject.has("Latitude")) {
                // Latitude and Longitude are kept as strings, whatever JSON type the server sends.
                geoLocationCoordinatesModel.setLatitude(jsonObject.optString("Latitude"));
            }
            if (jsonObject.has("Longitude")) {
                geoLocationCoordinatesModel.setLongitude(jsonObject.optString("Longitude"));
            }
            // Only a reply that parses as a JSON object replaces the stored home location.
            Utility.setSharedPrefStringData(context, "HOME_GEO_LOCATION",response);
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that is no JSON object counts as an error, not as coordinates.
            geoLocationCoordinatesModel.setStatus(true);
        }
        return geoLocationCoordinatesModel;
    }
}
