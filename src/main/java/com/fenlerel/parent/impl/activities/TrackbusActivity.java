/*
 * Shows a student's bus on a map and keeps moving it as fresh positions arrive from the server.
 * onCreate finds the student in the stored login data and sends a first location request, and its
 * reply in onComplete loads the map; onMapReady then draws the route line, the stop markers and
 * the bus marker and starts polling. Each later reply is stored in mGetVehicleLocationModel and
 * schedules updateCordinatesRunnable, which compares coordinate times to animate the bus or mark
 * it as offline and then requests again. A "401" message on any reply calls reLogin, and
 * LoginModel and UpdateRegModelModel replies are handled in the same onComplete.
 */
package com.fenlerel.parent.impl.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.customviews.DoubleArrayEvaluator;
import com.fenlerel.parent.impl.models.GetVehicleLocationModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.RouteCoordinatesModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.UpdateRegModelModel;
import com.fenlerel.parent.impl.parsers.GetVehicleLocationParser;
import com.fenlerel.parent.impl.parsers.LoginParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackbusActivity extends BaseActivity implements OnMapReadyCallback, IAsyncCaller {

    ArrayList markerPoints = new ArrayList();
    private GetVehicleLocationModel mGetVehicleLocationModel;
    private LoginModel mLoginModel;
    private Polyline lastPath;
    private String mStudentId;
    /**
     * Coordinate time seen at the previous poll tick; it stays empty until the first tick
     * finishes, which is how the runnable tells the first tick apart.
     */
    private String mPreviousCoordinatesTime = "";
    /**
     * Set by onPause and cleared by onResume; when the route is reported as not started, it
     * decides between showing a dialog and closing the screen.
     */
    private boolean isOnPause = false;
    private LinearLayout rly_trackbus;
    /**
     * Grows by 5 on each tick whose coordinate time has not changed and is reset to 0 only in
     * busUpdate; on the sixth stale tick (5, 10, ... 30) the bus icon switches to the network-off
     * image.
     */
    private int mNetworkOffCount = 0;
    /**
     * Once set, the next tick with a new coordinate time goes through busUpdate even at speed "0",
     * which puts the normal icon back.
     */
    private boolean isNetworkOff = false;
    /**
     * The bus marker, added in onMapReady and then moved, rotated and re-iconed by busUpdate and
     * the runnable.
     */
    private Marker mSelectedMarker = null;
    private ArrayList<LatLng> polyLinePoints;
    private ImageView iv_toolbar_back;
    private GoogleMap mMap;
    public static String TAG = "TrackbusActivity";
    private MarkerOptions markerOptions;
    private BitmapDescriptor bitmapDescriptor;
    /**
     * True only from apiCallToGetMapData until its GetVehicleLocationModel reply arrives, so only
     * that first reply loads the map.
     */
    private boolean isStartRouted = false;
    /**
     * Created in initUI on the main thread, so the delayed runnable also runs there and can touch
     * the map and markers.
     */
    private Handler busTrackingHandler;
    private StudentModel mStudentModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackbus);
        // The id is later matched as a string against each stored student's id.
        mStudentId = getIntent().getStringExtra("STUDENT_ID");
        initUI();
    }

    //Method to initialize UI and data.
    private void initUI() {
        busTrackingHandler = new Handler();
        bitmapDescriptor = bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_bus);
        rly_trackbus = findViewById(R.id.rly_trackbus);
        // Rebuilds the students from the login JSON kept in shared preferences; the loop keeps the
        // first student whose id matches, and mStudentModel stays null if none does.
        mLoginModel = new LoginParser().parse(Utility.getSharedPrefStringData(TrackbusActivity.this, "LOGIN_JSON"), TrackbusActivity.this);
        for (StudentModel model : mLoginModel.getStudents()) {
            if (mStudentId.equals("" + model.getId())) {
                mStudentModel = model;
                break;
            }
        }

        // The map fragment is not asked for the map until this request's reply arrives.
        apiCallToGetMapData();
    }


    /**
     * METHOD TO GET THE BUS ICON
     **/
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorResId) {
        try {
            Drawable vectorDrawable = AppCompatResources.getDrawable(context, vectorResId);
            // Below API 21 the drawable is wrapped for compatibility and mutated so its state is
            // not shared with other users of the resource.
            if (Build.VERSION.SDK_INT < 21) {
                vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
            }
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth() + 10, vectorDrawable.getIntrinsicHeight() + 40);
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() + 10, vectorDrawable.getIntrinsicHeight() + 40, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Resources.NotFoundException ele) {
            ele.printStackTrace();
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_bus);
        }
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        // Runs once getMapAsync delivers the map, using the reply that triggered it; any message
        // other than "success" is shown in a dialog and no polling starts.
        if (mGetVehicleLocationModel.getMessage().equals("success")) {
            polyLinePoints = Utility.getPollyLinePoints(mGetVehicleLocationModel);
            if (polyLinePoints != null) {
                Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                        .clickable(true));
                polyline.setPoints(polyLinePoints);
                polyline.setColor(Color.BLUE);
            }

            // Row 1 of the coordinates is used as the camera target, which is why at least two
            // rows are required here.
            if (mGetVehicleLocationModel.getCoordinates() != null && mGetVehicleLocationModel.getCoordinates().length > 0 && mGetVehicleLocationModel.getCoordinates().length > 1) {
                setBoundary(new LatLng(Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[1][0]),
                        Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[1][1])));
            }

            // Adds one marker per route stop: in Drop mode a stop is green when its name equals
            // the student's drop area, otherwise when it equals the pick area; every other stop is
            // red.
            if (mGetVehicleLocationModel.getRouteCoOrdinates() != null && mGetVehicleLocationModel.getRouteCoOrdinates().length > 0) {
                for (RouteCoordinatesModel routeCoordinatesModel : mGetVehicleLocationModel.getRouteCoOrdinates()) {
                    // Stops with an empty coordinate array get no marker.
                    if (routeCoordinatesModel.getCoordinates().length > 0) {
                        if (mGetVehicleLocationModel.getMode().equals("Drop")) {
                            mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(routeCoordinatesModel.getCoordinates()[0]),
                                    Double.parseDouble(routeCoordinatesModel.getCoordinates()[1]))).title(routeCoordinatesModel.getPickPoint())
                                    .icon(BitmapDescriptorFactory.defaultMarker(mStudentModel.getDropArea().equals(routeCoordinatesModel.getPickPoint()) ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_RED)));
                        } else {
                            mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(routeCoordinatesModel.getCoordinates()[0]),
                                    Double.parseDouble(routeCoordinatesModel.getCoordinates()[1]))).title(routeCoordinatesModel.getPickPoint())
                                    .icon(BitmapDescriptorFactory.defaultMarker(mStudentModel.getPickArea().equals(routeCoordinatesModel.getPickPoint()) ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_RED)));
                        }
                    }
                }
            }
            // Row 0 is the bus's current position; the bus marker goes there and the first poll is
            // sent, so without coordinates the screen shows the route but never polls.
            if (mGetVehicleLocationModel.getCoordinates() != null && mGetVehicleLocationModel.getCoordinates().length > 0) {
                markerOptions = new MarkerOptions().icon(bitmapDescriptor).position(new LatLng(
                        Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[0][0]),
                        Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[0][1])));
                mSelectedMarker = mMap.addMarker(markerOptions);
                updateCoordinateApi();
            }
        } else {
            Utility.showDialog(TrackbusActivity.this, TAG, "", mGetVehicleLocationModel.getMessage(), "", "", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    /**
     * API CALL TO GET THE CO-ORDINATES AND SPEED
     **/
    private void updateCoordinateApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", mStudentId);
            jsonObject.put("isCoOrdinatesAvailable", true);
            GetVehicleLocationParser getVehicleLocationParser = new GetVehicleLocationParser();
            ServerIntractorAsync getVehicleLocationAsync = new ServerIntractorAsync(TrackbusActivity.this, Utility.getResourcesString(TrackbusActivity.this, R.string.please_wait), false, "/getVehicleLocation", jsonObject, APIConstants.REQUEST_TYPE.POST, TrackbusActivity.this, getVehicleLocationParser);
            Utility.execute(getVehicleLocationAsync);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
    }

    /**
     * HANDLES THE RESPONSES OF THE API CALLS
     **/
    @Override
    public void onComplete(Model responseData) {
        if (responseData != null) {
            // The "401" check runs before the type check, so it applies to every kind of reply.
            if (responseData.getMessage().equals("401")) {
                reLogin();
            } else {
                if (responseData instanceof GetVehicleLocationModel) {
                    mGetVehicleLocationModel = (GetVehicleLocationModel) responseData;
                    // Only the first reply after apiCallToGetMapData takes this branch, and
                    // clearing the flag sends later replies to the polling branches.
                    if (isStartRouted) {
                        isStartRouted = false;
                        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                        // onMapReady is called with this activity as the callback once the map is
                        // available.
                        mapFragment.getMapAsync(this);
                    } else if (mGetVehicleLocationModel.getMessage().equals("Route is not started yet.")) {
                        if (!isOnPause) {
                            Utility.showDialog(TrackbusActivity.this, TAG, "", "Route is completed", "", "", null);
                        } else {
                            finish();
                        }
                    } else {
                        // Polling loop: response, 5 s delay, runnable, next request. The interval
                        // is 5 s plus the request time, because the next delay is only queued once
                        // a response arrives. A reply that comes after the screen is gone
                        // queues no more.
                        if (!isDestroyed()) {
                            busTrackingHandler.postDelayed(updateCordinatesRunnable, 5000);
                        }
                    }
                } else if (responseData instanceof LoginModel) {
                    mLoginModel = (LoginModel) responseData;
                    // On status 200 the students are passed on with the stored Firebase token, or
                    // a token is fetched first when none is stored.
                    if (mLoginModel.getStatusCode() == 200) {
                        if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(TrackbusActivity.this, "FIREBASE_TOKEN"))) {
                            super.sendFirebaseTokenToApi(mLoginModel.getStudents());
                        } else {
                            getFireBaseToken(mLoginModel.getStudents());
                        }
                    } else {
                        // On any other status the four stored login values are cleared, the login
                        // screen is started and finishAffinity closes this task's activities.
                        Utility.setSharedPrefStringData(TrackbusActivity.this, "FIRST_STUDENT_ID", "");
                        Utility.setSharedPrefStringData(TrackbusActivity.this, "PRIMARY_CONTACT", "");
                        Utility.setSharedPrefStringData(TrackbusActivity.this, "OTP", "");
                        Utility.setSharedPrefStringData(TrackbusActivity.this, "LOGIN_JSON", "");
                        startActivity(new Intent(TrackbusActivity.this, LoginActivity.class));
                        finishAffinity();
                    }
                    // Reset after both outcomes of the login reply.
                    Constants.RE_LOGIN = 0;
                } else if (responseData instanceof UpdateRegModelModel) {
                    UpdateRegModelModel updateRegModelModel = (UpdateRegModelModel) responseData;
                    if (updateRegModelModel.getMessage().equals("401")) {
                        reLogin();
                    } else if (updateRegModelModel.getMessage().equals("success")) {
                        // After a successful re-registration polling resumes: a fresh request if
                        // no location reply is held yet, otherwise the last reply is replayed
                        // through onComplete, where its message decides whether the next tick is
                        // scheduled.
                        if (mGetVehicleLocationModel == null) {
                            updateCoordinateApi();
                        } else {
                            onComplete(mGetVehicleLocationModel);
                        }
                    }else {
                        Utility.showToastMessage(TrackbusActivity.this, "login error please try after some time");
                    }
                }
            }

        }
    }

    /**
     * The builder only ever holds this one point; the camera simply centres on the point at zoom
     * 17.
     */
    private void setBoundary(final LatLng point) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(point);
        // The camera move waits until the map has finished loading.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                CameraPosition cameraPosition = CameraPosition.builder().target(point).zoom(17).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });
    }

    /**
     * METHOD TO ANIMATE THE BUS FOR EVERY 5 SEC INTERVAL.
     **/
    private void busUpdate() {
        if (mGetVehicleLocationModel != null && mGetVehicleLocationModel.getCoordinates().length > 1 && mGetVehicleLocationModel.getCoordinates()[1].length > 1 && mGetVehicleLocationModel.getCoordinates()[1][0] != null && mGetVehicleLocationModel.getCoordinates()[1][1] != null) {
            // A real move counts as the network being back, so the stale-tick count starts over.
            mNetworkOffCount = 0;
            double[] startValues = new double[]{mSelectedMarker.getPosition().latitude, mSelectedMarker.getPosition().longitude};
            Location startLocation = new Location("");
            startLocation.setLatitude(mSelectedMarker.getPosition().latitude);
            startLocation.setLongitude(mSelectedMarker.getPosition().longitude);
            double[] endValues = new double[]{Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[0][0]), Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[0][1])};
            // Moves the marker from its current position to row 0 over one second, slowing down
            // toward the end; each frame sets the marker to the interpolated latitude and
            // longitude pair.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new DoubleArrayEvaluator(), startValues, endValues);
            valueAnimator.setDuration(1000); // duration 1 second
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    double[] newValues = (double[]) animation.getAnimatedValue();
                    mSelectedMarker.setPosition(new LatLng(newValues[0], newValues[1]));
                }
            });
            valueAnimator.start();
            // The end position is set right away, so it is already final before any frame runs;
            // the animator then moves the marker along and finishes at the same point.
            mSelectedMarker.setPosition(new LatLng(endValues[0], endValues[1])); // set the final position where is marker should move

            Location endLocation = new Location("");
            endLocation.setLatitude(Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[1][0]));
            endLocation.setLongitude(Double.parseDouble(mGetVehicleLocationModel.getCoordinates()[1][1]));
            // The bearing is measured from the marker's position before this move to row 1, not
            // from row 0.
            float bearing = startLocation.bearingTo(endLocation);
            mSelectedMarker.setRotation(bearing);
            // Puts the normal bus icon back in case the network-off icon was showing.
            mSelectedMarker.setIcon(bitmapDescriptor);
        }
    }

    Context context = TrackbusActivity.this;
    /**
     * RUNNABLE TO CONTINUOUSLY CALL THE API FOR EVERY 5 SEC.
     **/
    private Runnable updateCordinatesRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGetVehicleLocationModel != null && mGetVehicleLocationModel.getCoordinates() != null && mGetVehicleLocationModel.getCoordinates().length > 0) {
                // On the first tick there is no earlier time to compare, so the bus moves only if
                // the speed is not "0".
                if (!Utility.isValueNullOrEmpty(mPreviousCoordinatesTime)) {
                    // An unchanged coordinate time counts as no new data from the bus.
                    if (mPreviousCoordinatesTime.equals(mGetVehicleLocationModel.getCoordinatesTime())) {
                        mNetworkOffCount = mNetworkOffCount + 5;
                        if (mNetworkOffCount >= 30) {
                            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.school_bus_network_off)));
                            isNetworkOff = true;
                        }
                    } else {
                        // With a new time but speed "0", and the bus not marked offline, only the
                        // icon is reset and the marker stays where it is.
                        if (mGetVehicleLocationModel.getCoordinatesSpeed().equals("0") && !isNetworkOff) {
                            mSelectedMarker.setIcon(bitmapDescriptor);
                        } else {
                            Utility.showLog("NETWORK ON", "COUNT<><>" + mNetworkOffCount);
                            isNetworkOff = false;
                            busUpdate();
                        }
                    }
                } else {
                    if (!mGetVehicleLocationModel.getCoordinatesSpeed().equals("0")) {
                        Utility.showLog("NETWORK ON", "COUNT<><>" + mNetworkOffCount);
                        busUpdate();
                    }
                }
                // The camera follows the marker on every tick, and the time is stored for the next
                // comparison.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(mSelectedMarker.getPosition()));
                mPreviousCoordinatesTime = mGetVehicleLocationModel.getCoordinatesTime();
                updateCoordinateApi();
            } else {
                // Without coordinates the tick only asks again.
                updateCoordinateApi();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Drops a queued tick before leaving, so no further request is sent from it.
        if (updateCordinatesRunnable != null) {
            busTrackingHandler.removeCallbacks(updateCordinatesRunnable);
        }
        super.onBackPressed();
    }


    /**
     * API CALL TO GET ROUTE AND BOUNDERY
     **/
    private void apiCallToGetMapData() {
        // Set before the request so that onComplete sends its reply to map loading rather than to
        // the polling path.
        isStartRouted = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", "" + mStudentId);
            jsonObject.put("isCoOrdinatesAvailable", false);
            GetVehicleLocationParser getVehicleLocationParser = new GetVehicleLocationParser();
            // Differs from the poll request in the third constructor argument (true here) and the
            // isCoOrdinatesAvailable flag (false).
            ServerIntractorAsync getVehicleLocationAsync = new ServerIntractorAsync(TrackbusActivity.this, Utility.getResourcesString(TrackbusActivity.this, R.string.please_wait), true, "/getVehicleLocation", jsonObject, APIConstants.REQUEST_TYPE.POST, TrackbusActivity.this, getVehicleLocationParser);
            Utility.execute(getVehicleLocationAsync);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the queued poll is dropped so no request is made after it.
        busTrackingHandler.removeCallbacks(updateCordinatesRunnable);
        // Dismisses the shared progress dialog if one exists, so it does not outlive the screen.
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }
}
