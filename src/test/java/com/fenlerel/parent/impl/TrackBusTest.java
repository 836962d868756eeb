/*
 * Drives the bus-tracking screen against the replacement school server. Each test starts or stops
 * a route on the server, taps the dashboard's track tile to open TrackbusActivity, and then waits
 * on the Google map's polyline and markers. Expected positions and bearings come from the route
 * points kept in the server's store. Polling is checked through the server's call log, by
 * comparing the count of location calls before and after a further wait.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.TrackbusActivity;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import replacement.SchoolServer;

/** J20: the bus of a child's route on the map, moved by polling; a route not started yet says so. */
@RunWith(RobolectricTestRunner.class)
public class TrackBusTest extends AppTestBase {

    /**
     * Runs the whole check for two parents on routes 1 and 2, so each child's own route line, stop
     * and bus must be shown.
     */
    @Test
    public void busOfTwoChildrenOnDifferentRoutes() {
        trackBus("9876500001", "Emma Bennett", 1, "Maple Park Gate");
        // Clears the stored app preferences so the second parent's visit does not start from the
        // first one's saved values.
        clearPrefs();
        trackBus("9876500002", "Liam Okafor", 2, "Riverside Bridge");
    }

    @Test
    public void routeEndAndNoVehicleReplies() {
        SchoolServer.startRoute(1);
        openMap("9876500001", "Emma Bennett");
        // Stopping the route after the map is up makes a later poll report the route as completed.
        SchoolServer.stopRoute(1);
        idleFor(5000);
        idleUntil(() -> latestDialogText().contains("Route is completed"));
        // Counting the polls before and after another 15 s shows that polling stops once the route
        // is completed.
        long polls = SchoolServer.calls().stream().filter("/getVehicleLocation"::equals).count();
        idleFor(15000);
        assertEquals(polls, SchoolServer.calls().stream().filter("/getVehicleLocation"::equals).count());

        clearPrefs();
        // A child with no vehicle gets its own message instead of the not-started one.
        DashboardActivity dashboard = openDashboard("9876500003", "Leo Lindqvist");
        tap(dashboard, R.id.rly_track_buss);
        next(TrackbusActivity.class);
        idleUntil(() -> latestDialogText().contains("No vehicle is assigned to this student."));
    }

    @Test
    public void failedReLoginWhileTrackingOpensTheLoginScreen() {
        SchoolServer.startRoute(1);
        openMap("9876500001", "Emma Bennett");
        SchoolServer.reset(); // tokens and PINs forgotten: the next poll gets 401 and the re-login fails
        // After the refused poll the login screen opens, and the saved OTP is left empty.
        idleFor(5000);
        next(LoginActivity.class);
        assertTrue(SchoolServer.calls().contains("/parentLogin"));
        assertEquals("", Utility.getSharedPrefStringData(RuntimeEnvironment.getApplication(), "OTP"));
    }

    @Test
    public void turnedScreenPollsNoMoreOnceLeft() {
        SchoolServer.startRoute(1);
        tap(openDashboard("9876500001", "Emma Bennett"), R.id.rly_track_buss);
        // Building the screen through a controller, from the intent the tile started, lets the
        // test recreate and destroy it itself.
        ActivityController<TrackbusActivity> screen = Robolectric.buildActivity(TrackbusActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        mapOf(screen.get());
        screen.recreate(); // the phone is turned: the first screen is destroyed, a new one polls
        mapOf(screen.get());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // After 1.5 s for replies still on their way, the poll count must stay the same over
        // another 7 s, for both the destroyed and the recreated screen.
        waitReal(1500);
        long polls = SchoolServer.calls().stream().filter("/getVehicleLocation"::equals).count();
        waitReal(7000);
        assertEquals(polls, SchoolServer.calls().stream().filter("/getVehicleLocation"::equals).count());
    }

    /** Runs the main looper while the given real time passes, so replies come and queued polls run. */
    private static void waitReal(long millis) {
        // until is fixed once, so the predicate turns true after millis of wall-clock time,
        // however long each looper run takes.
        long until = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    private GoogleMap openMap(String mobile, String child) {
        DashboardActivity dashboard = openDashboard(mobile, child);
        tap(dashboard, R.id.rly_track_buss);
        return mapOf(next(TrackbusActivity.class));
    }

    /** The screen's map, once the route's four stops and the bus are on it. */
    private static GoogleMap mapOf(TrackbusActivity track) {
        GoogleMap map = ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Four stop markers plus the bus make five, and until all five are placed the map is still
        // filling.
        idleUntil(() -> map.getMarkers().size() == 5);
        return map;
    }

    private static void clearPrefs() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.APP_PREF, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Checks one parent's tracking in order: first the not-started dialog, then, after the route
     * starts, the route line, the stop colours, and the bus moving one route point per five-second
     * poll.
     */
    private void trackBus(String mobile, String child, int routeId, String childsStop) {
        DashboardActivity dashboard = openDashboard(mobile, child);
        tap(dashboard, R.id.rly_track_buss);
        next(TrackbusActivity.class);
        idleUntil(() -> latestDialogText().contains("Route is not started yet."));

        SchoolServer.startRoute(routeId);
        tap(dashboard, R.id.rly_track_buss);
        TrackbusActivity track = next(TrackbusActivity.class);
        GoogleMap map = mapOf(track);
        // routes 1 and 2 are the data file's first two
        JsonArray points = SchoolServer.store().getAsJsonArray("routes").get(routeId - 1).getAsJsonObject().getAsJsonArray("Points");
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(points.size(), line.size());
        assertEquals(point(points, 0), line.get(0));
        int green = 0;
        // Among the first four markers, only the child's own stop is green and all the others are
        // red.
        for (Marker stop : map.getMarkers().subList(0, 4)) {
            boolean isChilds = stop.getTitle().equals(childsStop);
            assertEquals(isChilds ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_RED, stop.getIcon().getHue(), 0f);
            green += isChilds ? 1 : 0;
        }
        assertEquals(1, green);
        Marker bus = map.getMarkers().get(4);
        assertEquals(point(points, 0), bus.getPosition());

        // Each poll moves the bus one point on: after the first it stands on point 1 facing point
        // 2, and after the second on point 2 facing point 3, so the route needs at least four
        // points.
        for (int i = 1; i <= 2; i++) {
            idleFor(5000);
            int at = i;
            idleUntil(() -> bus.getPosition().equals(point(points, at)));
            assertEquals(point(points, at), map.getCameraPosition().target);
            assertEquals(bearing(point(points, at - 1), point(points, at + 1)), bus.getRotation(), 0.01f);
        }
        assertTrue(SchoolServer.lastRequest("/getVehicleLocation").get("isCoOrdinatesAvailable").getAsBoolean());
        track.onBackPressed(); // leaving stops the polling
    }

    /** The bus turns from where it stood towards the route's next point. */
    private static float bearing(LatLng from, LatLng to) {
        Location a = new Location("");
        a.setLatitude(from.latitude);
        a.setLongitude(from.longitude);
        Location b = new Location("");
        b.setLatitude(to.latitude);
        b.setLongitude(to.longitude);
        // bearingTo gives -180 to 180 degrees, and adding 360 then taking the remainder maps that
        // to the range 0 to 360, so -90 becomes 270.
        return (a.bearingTo(b) + 360) % 360;
    }

    private static LatLng point(JsonArray points, int i) {
        JsonArray p = points.get(i).getAsJsonArray();
        return new LatLng(p.get(0).getAsDouble(), p.get(1).getAsDouble());
    }
}
