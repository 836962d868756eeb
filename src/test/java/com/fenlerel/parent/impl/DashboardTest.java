/*
 * Checks a child's dashboard against the replacement school server: which tiles the child's
 * feature setting shows, the count badges, and the dialogs of tiles with nothing posted. The
 * feature test walks three parents with two children each, logging out between parents and going
 * back to the student list after each dashboard, so one login covers both siblings.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.MainActivity;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.SchoolServer;

/** J08: the dashboard's tiles by the child's feature id, its badges and the "not posted yet" tiles. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    private static DashboardActivity pick(MainActivity main, String child) {
        tapRow(main.findViewById(R.id.recycler_view), child);
        return next(DashboardActivity.class);
    }

    /** Asserts which of the tiles are present: each array is {tile id, present ? 1 : 0}. */
    private static void assertTiles(DashboardActivity dashboard, int[]... tiles) {
        for (int[] tile : tiles) {
            View view = dashboard.findViewById(tile[0]);
            if (tile[1] == 1) {
                // The tile id's resource name is the failure message, so a failing case names its
                // tile.
                assertNotNull(dashboard.getResources().getResourceEntryName(tile[0]), view);
            } else {
                assertNull(dashboard.getResources().getResourceEntryName(tile[0]), view);
            }
        }
        // Going back leaves the dashboard, so the next pick taps a row on the student list again.
        dashboard.onBackPressed();
    }

    @Test
    public void eachFeatureIdShowsItsOwnTiles() {
        MainActivity main = logIn("9876500001");
        // Each call lists only the tiles that tell this child's setting apart; a tile left out is
        // not checked.
        assertTiles(pick(main, "Emma Bennett"), new int[]{R.id.rly_track_buss, 1}, new int[]{R.id.rly_safe_hands, 1},
                new int[]{R.id.rly_test_exam, 1}, new int[]{R.id.rly_v_classes, 1});
        assertTiles(pick(main, "Noah Bennett"), new int[]{R.id.rly_v_classes, 1}, new int[]{R.id.rly_track_buss, 0},
                new int[]{R.id.rly_leaves, 0});
        main = logIn2("9876500002", main);
        assertTiles(pick(main, "Liam Okafor"), new int[]{R.id.rly_track_buss, 1}, new int[]{R.id.rly_leaves, 0});
        assertTiles(pick(main, "Ava Okafor"), new int[]{R.id.rly_leaves, 1}, new int[]{R.id.rly_safe_hands, 1},
                new int[]{R.id.rly_test_exam, 0});
        main = logIn2("9876500003", main);
        assertTiles(pick(main, "Mia Lindqvist"), new int[]{R.id.rly_test_exam, 1}, new int[]{R.id.rly_school_connect, 1},
                new int[]{R.id.rly_track_buss, 0});
        assertTiles(pick(main, "Leo Lindqvist"), new int[]{R.id.rly_track_buss, 1}, new int[]{R.id.rly_leaves, 1},
                new int[]{R.id.rly_safe_hands, 0});
    }

    /** Logs out from the student list and logs in as another parent. */
    private static MainActivity logIn2(String mobile, MainActivity main) {
        // Logout asks for confirmation in a dialog; its OK leads to the login screen, where the
        // next parent logs in.
        tap(main, R.id.iv_logout);
        tapDialog(R.id.tv_ok);
        return logIn(next(LoginActivity.class), mobile);
    }

    @Test
    public void badgesShowTheServersCountsAndHideAtZero() {
        // Emma has two tests and two announcements in the data; her observations are taken away.
        SchoolServer.store().add("observations", new JsonArray());
        DashboardActivity dashboard = openDashboard("9876500001", "Emma Bennett");
        TextView tests = dashboard.findViewById(R.id.tv_test_notification);
        // The counts arrive by request after the dashboard opens, so the test waits for the tests
        // badge to show before reading it.
        idleUntil(() -> tests.getVisibility() == View.VISIBLE);
        assertEquals("2", tests.getText().toString());
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.tv_announcements_notification)).getText().toString());
        // A zero count hides the badge instead of showing "0".
        assertEquals(View.GONE, dashboard.findViewById(R.id.tv_observations_recommendations_notification).getVisibility());
    }

    @Test
    public void notPostedTilesShowTheirDialogs() {
        DashboardActivity dashboard = openDashboard("9876500001", "Emma Bennett");
        // Each tile the server has nothing for opens a dialog instead of a screen; its text is
        // read from the dialog shown last.
        tap(dashboard, R.id.rly_attendance_report);
        assertTrue(latestDialogText().contains("Attendance report not posted yet!"));
        tap(dashboard, R.id.rly_fee);
        assertTrue(latestDialogText().contains("Fee due not posted"));
        tap(dashboard, R.id.rly_report_card);
        assertTrue(latestDialogText().contains("Report card not posted"));
    }
}
