/*
 * Checks the complaints screen against the replacement school server: each test logs in, opens a
 * child's dashboard and its complaints tile, and waits for the list to load. The posting test
 * checks the new row, the toast, the cleared box and the record the server stored. The other test
 * reads a past reply and sends three invalid forms, each giving its own toast and none reaching
 * the server.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.IcueComplaintsActivity;
import com.fenlerel.parent.impl.activities.MainActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.SchoolServer;

/** J14: complaint types, past complaints with replies, posting a complaint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ComplaintsTest extends AppTestBase {

    @Test
    public void postsAComplaintForTwoChildrenOfDifferentSchools() {
        MainActivity main = logIn("9876500003");
        // Each case is {child's name on the student list, student id the server must store,
        // complaint type}; both children belong to one parent but to different schools.
        String[][] cases = {{"Mia Lindqvist", "1005", "Transport"}, {"Leo Lindqvist", "1006", "Fees"}};
        for (String[] c : cases) {
            IcueComplaintsActivity screen = openComplaints(main, c[0]);
            String text = "Complaint about " + c[2] + " for " + c[0];
            pickType(screen, c[2]);
            type(screen, R.id.et_query, text);
            tap(screen, R.id.submit_button);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            // The test waits for the typed text to appear as a row of the list, which shows the
            // post has gone through.
            idleUntil(() -> visibleTexts(list).contains(text));
            assertEquals("Your complaint submitted successfully", latestToast());
            assertEquals("", ((android.widget.EditText) screen.findViewById(R.id.et_query)).getText().toString());
            JsonArray stored = SchoolServer.store().getAsJsonArray("complaints");
            // The complaint just posted is the last entry of the server's complaints array, so its
            // fields can be matched against this case.
            JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
            assertEquals(c[1], last.get("StudentId").getAsString());
            assertEquals(c[2], last.get("ComplaintDesc").getAsString());
            assertEquals(text, last.get("Query").getAsString());
        }
    }

    @Test
    public void showsPastRepliesAndChecksTypeAndLength() {
        MainActivity main = logIn("9876500001");
        IcueComplaintsActivity screen = openComplaints(main, "Emma Bennett");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Taps an earlier complaint's row; the dialog it opens must hold the school's reply.
        tapRow(list, "The bus reached the stop 15 minutes late on Monday.");
        assertTrue(latestDialogText().contains("The driver has been asked to keep to the timetable."));

        type(screen, R.id.et_query, "The gate opens late.");
        // No type is picked yet, so submitting must stop at the type check.
        tap(screen, R.id.submit_button);
        assertEquals("Please select the complaint type", latestToast());
        pickType(screen, "Facilities");
        type(screen, R.id.et_query, "");
        tap(screen, R.id.submit_button);
        assertEquals("Please add complaint on complaint box", latestToast());
        // Three characters pass the empty check but are rejected as too short, giving a different
        // toast.
        type(screen, R.id.et_query, "abc");
        tap(screen, R.id.submit_button);
        assertEquals("Please write your query", latestToast());
        // Gives any request the three taps might have started time to reach the server before
        // checking that none was a post.
        idleFor(500);
        assertFalse(SchoolServer.calls().contains("/postFeedbackComplaints"));
    }

    private static IcueComplaintsActivity openComplaints(MainActivity main, String child) {
        tapRow(main.findViewById(R.id.recycler_view), child);
        DashboardActivity dashboard = next(DashboardActivity.class);
        tap(dashboard, R.id.rly_icue_complaints);
        IcueComplaintsActivity screen = next(IcueComplaintsActivity.class);
        View empty = screen.findViewById(R.id.tv_no_data_found);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Loading is done when either the empty-state text shows or at least one row is laid out.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE || list.getChildCount() > 0);
        return screen;
    }

    private static void pickType(IcueComplaintsActivity screen, String desc) {
        RadioGroup group = screen.findViewById(R.id.lly_options);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Clicks every option whose visible texts include the type; if none matches, nothing
            // is picked.
            if (visibleTexts(group.getChildAt(i)).contains(desc)) group.getChildAt(i).performClick();
        }
    }
}
