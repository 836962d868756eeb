/*
 * Tests the home address flow: picking a residence type and filling an address, the server
 * geocoding it into a map marker, dragging and confirming the marker, then the home stored on the
 * server and the map it reopens at. The second test covers empty fields, cancelling the map, an
 * address the server can't place, and a reply that is not JSON. The server's store is edited
 * directly before the steps that read it.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.HomeLocationActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.activities.MapStudentLocationActivity;
import com.fenlerel.parent.impl.utils.Utility;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.SchoolServer;

/** J18 home address form and J19 home on the map. */
@RunWith(RobolectricTestRunner.class)
public class HomeLocationTest extends AppTestBase {

    @Test
    public void addressThenDraggedPointIsStoredForTwoChildren() {
        // Liam gets the address tile too: the dashboard layout with it, and the form switched on
        JsonObject liam = student(1003);
        // Both edits come before logIn, so the data the app loads already has them.
        liam.getAsJsonObject("ParentAppFeature").addProperty("Id", 2);
        liam.addProperty("LocationForm", true);
        MainActivity main = logIn("9876500002");
        // Each case is {child, student id, residence type as listed, pincode, expected marker
        // latitude, expected longitude}, the point being where the server places that pincode.
        String[][] cases = {{"Ava Okafor", "1004", "Gated Community Villa", "560102", "12.9205", "77.6251"},
                {"Liam Okafor", "1003", "Independent House", "560103", "12.9388", "77.602"}};
        for (String[] c : cases) {
            HomeLocationActivity form = openForm(main, c[0]);
            tapRow(form.findViewById(R.id.rcy_residence_type), c[2]);
            tap(form, R.id.btn_submit_type);
            assertEquals(c[2], ((TextView) form.findViewById(R.id.tv_selected_Home)).getText().toString());
            // The block number field shows only for the gated type; for the house it stays gone.
            assertEquals(c[2].startsWith("Gated") ? View.VISIBLE : View.GONE, form.findViewById(R.id.et_block_no).getVisibility());
            fill(form, "7", "Hill Road", c[3]);
            tap(form, R.id.btn_submit_address);
            MapStudentLocationActivity mapScreen = next(MapStudentLocationActivity.class);
            GoogleMap map = map(mapScreen);
            // The first marker sits at the server's point for the address, for example 12.9205,
            // 77.6251 for pincode 560102.
            assertEquals(new LatLng(Double.parseDouble(c[4]), Double.parseDouble(c[5])), map.getMarkers().get(0).getPosition());
            // The geocoding request carries the residence type chosen on the form.
            assertEquals(c[2], SchoolServer.lastRequest("/getGeoCoordinates").get("Type").getAsString());
            // The dragged point, 12.95 and 77.6, is what must be stored, not the geocoded one.
            map.dragMarker(map.getMarkers().get(0), new LatLng(12.95, 77.6));
            tap(mapScreen, R.id.bt_confirm);
            // Confirming returns to the student list, which the loop reuses for the next child.
            main = next(MainActivity.class);
            JsonObject home = student(Integer.parseInt(c[1])).getAsJsonObject("Home");
            assertEquals(12.95, home.get("Latitude").getAsDouble(), 1e-9);
            assertEquals(77.6, home.get("Longitude").getAsDouble(), 1e-9);
            assertEquals("Hill Road", home.get("Address1").getAsString());
            assertEquals(c[3], home.get("Pincode").getAsString());
            // next time the tile opens the map at the stored home
            tapRow(main.findViewById(R.id.recycler_view), c[0]);
            tap(next(DashboardActivity.class), R.id.rly_location);
            // With a home stored, the tile opens the map directly with its marker at that point.
            assertEquals(new LatLng(12.95, 77.6), map(next(MapStudentLocationActivity.class)).getMarkers().get(0).getPosition());
        }
    }

    @Test
    public void requiredFieldsCancelAndAnErrorReply() {
        MainActivity main = logIn("9876500002");
        HomeLocationActivity form = openForm(main, "Ava Okafor");
        // Without a picked residence type the form still moves on to the address fields.
        tap(form, R.id.btn_submit_type);
        fill(form, "", "Hill Road", "560102");
        tap(form, R.id.btn_submit_address);
        assertEquals("Please Fill All The Address Fields", latestToast());
        // An empty street fails the same way; its toast is not read, since the third case asserts
        // the same text and the calls check covers all three.
        fill(form, "7", "", "560102");
        tap(form, R.id.btn_submit_address);
        fill(form, "7", "Hill Road", "");
        tap(form, R.id.btn_submit_address);
        assertEquals("Please Fill All The Address Fields", latestToast());
        // None of the three incomplete forms sent a geocoding request.
        assertFalse(SchoolServer.calls().contains("/getGeoCoordinates"));

        fill(form, "7", "Hill Road", "560102");
        tap(form, R.id.btn_submit_address);
        MapStudentLocationActivity mapScreen = next(MapStudentLocationActivity.class);
        map(mapScreen);
        tap(mapScreen, R.id.tv_cancel);
        form = next(HomeLocationActivity.class);
        // Cancel on the map returns to the form with its residence type list showing, and nothing
        // was submitted.
        assertEquals(View.VISIBLE, form.findViewById(R.id.lly_list).getVisibility());
        assertFalse(SchoolServer.calls().contains("/submitGeoCoordinates"));

        // an address the server can't place, at a school without a point: the map opens without a marker
        JsonObject school = SchoolServer.store().getAsJsonArray("schools").get(1).getAsJsonObject();
        school.remove("Latitude");
        school.remove("Longitude");
        tap(form, R.id.btn_submit_type);
        fill(form, "7", "Hill Road", "560999");
        tap(form, R.id.btn_submit_address);
        mapScreen = next(MapStudentLocationActivity.class);
        // The map is read directly because map() would wait for a marker that never comes; the
        // hybrid type shows the map has been set up.
        GoogleMap bare = ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        idleUntil(() -> bare.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
        assertTrue(bare.getMarkers().isEmpty());
        tap(mapScreen, R.id.tv_cancel);
        form = next(HomeLocationActivity.class);

        // a reply that is no JSON (here the "401" of an expired session) neither opens the map nor is kept
        Utility.setSharedPrefStringData(form, "HOME_GEO_LOCATION", "");
        SchoolServer.expireTokens();
        tap(form, R.id.btn_submit_type);
        fill(form, "7", "Hill Road", "560102");
        // before is the call log's length now, so a new geocoding call lands at index before or
        // later, for example at 14 when 14 calls were logged.
        int before = SchoolServer.calls().size();
        tap(form, R.id.btn_submit_address);
        idleUntil(() -> SchoolServer.calls().lastIndexOf("/getGeoCoordinates") >= before);
        // Extra looper time lets the reply be handled before checking that no screen started.
        idleFor(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", Utility.getSharedPrefStringData(form, "HOME_GEO_LOCATION"));
    }

    private static HomeLocationActivity openForm(MainActivity main, String child) {
        tapRow(main.findViewById(R.id.recycler_view), child);
        DashboardActivity dashboard = next(DashboardActivity.class);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lly_studentlocation).getVisibility());
        tap(dashboard, R.id.rly_location);
        return next(HomeLocationActivity.class);
    }

    private static void fill(HomeLocationActivity form, String houseNo, String street, String pincode) {
        type(form, R.id.et_hose_no, houseNo);
        type(form, R.id.et_street, street);
        type(form, R.id.et_pincode, pincode);
    }

    /** The map of the screen, once it has been handed over and has its marker. */
    private static GoogleMap map(MapStudentLocationActivity screen) {
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The marker comes only once the map is ready and the server has answered, so the test
        // waits for it.
        idleUntil(() -> !map.getMarkers().isEmpty());
        return map;
    }

    private static JsonObject student(int id) {
        for (com.google.gson.JsonElement e : SchoolServer.store().getAsJsonArray("students")) {
            // Linear search of the store's students by Id; throws when none has it.
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no student " + id);
    }
}
