/*
 * Lets a parent view and adjust a student's home location on a hybrid Google map. onCreate takes
 * the starting coordinates from the stored home geo location, or, when that is empty, from the
 * stored student location data. onMapReady then centres the camera and places a draggable marker
 * there. Dragging the marker writes the new position into the shared coordinates model. The
 * confirm button posts those coordinates, and the cancel view requests the student location again.
 * onComplete picks the next screen from the type of model the server reply was parsed into.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.GeoLocationCoordinatesModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.StudentLocationModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.parsers.GeoLocationCoordinatesParser;
import com.fenlerel.parent.impl.parsers.StudentlocationParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class MapStudentLocationActivity extends BaseActivity implements OnMapReadyCallback, IAsyncCaller {

    /**
     * Only set when no home geo location is stored; it then supplies the starting coordinates.
     */
    StudentLocationModel mStudentLocationModel;
    private GoogleMap mMap;
    private StudentModel mStudentModel;
    /**
     * Shared by the map, the drag listener and the confirm request, so a finished drag changes
     * what confirmGeoLocationAPI sends.
     */
    GeoLocationCoordinatesModel geoLocationCoordinatesModel;

    private TextView tv_cancel;
    private Button bt_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_student_location);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // A stored home geo location takes precedence, and an empty string counts the same as
        // null.
        String geoData = Utility.getSharedPrefStringData(MapStudentLocationActivity.this, "HOME_GEO_LOCATION");
        Utility.showLog("lat longs ", "lat longs geoData : " + geoData);

        if (geoData != null && geoData.length() > 0) {
            geoLocationCoordinatesModel = (GeoLocationCoordinatesModel) new GeoLocationCoordinatesParser()
                    .parse(Utility.getSharedPrefStringData(MapStudentLocationActivity.this,
                            "HOME_GEO_LOCATION"), MapStudentLocationActivity.this);
        } else {
            mStudentLocationModel = (StudentLocationModel) new StudentlocationParser()
                    .parse(Utility.getSharedPrefStringData(MapStudentLocationActivity.this,
                            "STUDENTLOCATIONDATA"), MapStudentLocationActivity.this);

            // In the fallback path the coordinates come nested inside the student location model.
            geoLocationCoordinatesModel = mStudentLocationModel.getGeoLocationCoordinatesModel();
            Utility.showLog("lat longs ", "lat longs : " + geoLocationCoordinatesModel.getLongitude());
        }

        Intent intent = getIntent();
        if (intent.hasExtra("STUDENT_MODEL")) {
            // Supplies the StudentId for both server requests and is passed on to the next
            // activity; it stays null when the extra is absent.
            mStudentModel = (StudentModel) intent.getSerializableExtra("STUDENT_MODEL");

        }

        tv_cancel = findViewById(R.id.tv_cancel);
        bt_confirm = findViewById(R.id.bt_confirm);


        // Requests the student location again; the StudentLocationModel reply makes onComplete
        // open HomeLocationActivity.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStudentLocationApi(mStudentModel.getId() + "");
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmGeoLocationAPI();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // The camera moves and the marker is placed only when a non-empty latitude string exists;
        // otherwise the map keeps its default view.
        if (geoLocationCoordinatesModel != null && geoLocationCoordinatesModel.getLatitude() != null
                && geoLocationCoordinatesModel.getLatitude().length() > 0) {
            // Latitude and longitude are kept as strings and parsed to doubles here and again for
            // the marker.
            setBoundary(new LatLng(Double.parseDouble(geoLocationCoordinatesModel.getLatitude()),
                    Double.parseDouble(geoLocationCoordinatesModel.getLongitude())));


            // Draggable marker at the stored home location
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(geoLocationCoordinatesModel.getLatitude()),
                            Double.parseDouble(geoLocationCoordinatesModel.getLongitude()))).title("")
                    .draggable(true).icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.marker)));
        }
        // Registered whether or not a marker was added above.
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                Log.d("Marker", "Dragging");
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                LatLng markerLocation = marker.getPosition();
                Log.e("Marker", "finished" + markerLocation.toString());
                Log.e("Marker", "finished" + markerLocation.latitude);
                Log.e("Marker", "finished" + markerLocation.longitude);

                // Only the final drag position is kept, stored as decimal strings through
                // concatenation, e.g. 12.5 becomes "12.5".
                geoLocationCoordinatesModel.setLatitude(markerLocation.latitude + "");
                geoLocationCoordinatesModel.setLongitude(markerLocation.longitude + "");

            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                Log.d("Marker", "Started");
            }
        });

    }

    private void confirmGeoLocationAPI() {

        // Every value is sent as a string; through concatenation, a null field would be sent as
        // the text "null".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", mStudentModel.getId() + "");
            jsonObject.put("PointId", geoLocationCoordinatesModel.getPointId() + "");
            jsonObject.put("Latitude", geoLocationCoordinatesModel.getLatitude() + "");
            jsonObject.put("Longitude", geoLocationCoordinatesModel.getLongitude() + "");

            GeoLocationCoordinatesParser geoLocationCoordinatesParser = new GeoLocationCoordinatesParser();
            // The reply is parsed by GeoLocationCoordinatesParser, so onComplete receives a
            // GeoLocationCoordinatesModel.
            Utility.execute(new ServerIntractorAsync(MapStudentLocationActivity.this,
                            Utility.getResourcesString(MapStudentLocationActivity.this, R.string.please_wait),
                            true, "/submitGeoCoordinates", jsonObject,
                            APIConstants.REQUEST_TYPE.POST, MapStudentLocationActivity.this,
                            geoLocationCoordinatesParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public void onComplete(Model result) {
        if (result != null) {

            if (result instanceof GeoLocationCoordinatesModel) {

                GeoLocationCoordinatesModel geoLocationCoordinatesModel = (GeoLocationCoordinatesModel) result;
                // A false status clears the stored home location and returns to MainActivity with
                // the student; a true status leaves this screen open.
                if (!geoLocationCoordinatesModel.isStatus()) {
                    Utility.setSharedPrefStringData(MapStudentLocationActivity.this,
                            "HOME_GEO_LOCATION", "");
                    Intent intent = new Intent(MapStudentLocationActivity.this, MainActivity.class);
                    intent.putExtra("STUDENT_MODEL", mStudentModel);
                    startActivity(intent);
                    finish();

                }

            } else if (result instanceof StudentLocationModel) {

                Intent intent = new Intent(MapStudentLocationActivity.this, HomeLocationActivity.class);
                intent.putExtra("STUDENT_MODEL", mStudentModel);
                startActivity(intent);
                finish();

            }

        }
    }

    /**
     * Moves the camera to the point at zoom level 17 once the map has finished loading.
     */
    private void setBoundary(LatLng point) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(point);

        // The animation waits for the map-loaded callback, so the camera is moved only after the
        // map has loaded.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                CameraPosition cameraPosition = CameraPosition.builder()
                        .target(point)
                        .zoom(17)
                        .build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }
        });

    }

    /**
     * Sends the student id together with the stored FIREBASE_TOKEN as DeviceId, and parses the
     * reply with StudentlocationParser.
     */
    private void getStudentLocationApi(String StudentId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", StudentId);
            jsonObject.put("DeviceId", Utility.getSharedPrefStringData(MapStudentLocationActivity.this, "FIREBASE_TOKEN"));

            StudentlocationParser studentlocationParser = new StudentlocationParser();
            Utility.execute(new ServerIntractorAsync(MapStudentLocationActivity.this,
                            Utility.getResourcesString(MapStudentLocationActivity.this, R.string.please_wait),
                            true, "/getStudentLocation", jsonObject,
                            APIConstants.REQUEST_TYPE.POST, MapStudentLocationActivity.this,
                            studentlocationParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
