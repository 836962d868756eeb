/*
 * Checks the virtual-class hub for a child. The hub lists the child's rooms with their states, and
 * its live and recorded buttons pass the child's id on and split the rooms by state. A child whose
 * school has not granted access gets only a toast. openHub reaches the hub from the student list
 * and can be used from other tests.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.LiveClassRoomActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.activities.RecordedVideosListActivity;
import com.fenlerel.parent.impl.activities.VRoomListActivity;

import com.google.gson.JsonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import replacement.SchoolServer;

/** J21: the V-class tile, the school's permission and the hub of the child's rooms. */
@RunWith(RobolectricTestRunner.class)
public class VirtualClassesTest extends AppTestBase {

    @Test
    public void hubListsTheRoomsAndOpensLiveAndRecordedClasses() {
        // The live mathematics room comes without recordings: "Recordings": null.
        SchoolServer.store().getAsJsonArray("virtualRooms").get(0).getAsJsonObject().add("Recordings", JsonNull.INSTANCE);
        VRoomListActivity hub = openHub(logIn("9876500001"), "Noah Bennett");
        ListView rooms = hub.findViewById(R.id.lv_rooms);
        // Waiting for four rows keeps the assertions from running before the rooms reply has
        // filled the adapter.
        idleUntil(() -> visibleTexts(rooms).size() == 4);
        assertEquals(Arrays.asList("Class 2 B Mathematics (inprogress)", "Class 2 B English (inprogress)",
                "Class 2 B Science (completed)", "Class 2 B Art (completed)"), visibleTexts(rooms));
        // The hub asks for the rooms of the picked child, id 1002.
        assertEquals("1002", SchoolServer.lastRequest("/getListOfVirtualRoomsForJoins").get("StudentId").getAsString());

        tap(hub, R.id.tv_live_classes);
        LiveClassRoomActivity live = next(LiveClassRoomActivity.class);
        assertEquals("1002", live.getIntent().getStringExtra("LIVE_STUDENT"));
        RecyclerView liveRooms = live.findViewById(R.id.recyclerView_videos_list);
        // The live list holds the two in-progress rooms, including the one whose recordings are
        // null.
        idleUntil(() -> liveRooms.getChildCount() == 2);
        assertTrue(visibleTexts(liveRooms).containsAll(Arrays.asList("Class 2 B Mathematics", "Class 2 B English")));

        tap(hub, R.id.tv_recorded_classes);
        RecordedVideosListActivity recorded = next(RecordedVideosListActivity.class);
        assertEquals("1002", recorded.getIntent().getStringExtra("STUDENT_ID"));
        RecyclerView recordedRooms = recorded.findViewById(R.id.recyclerView_recorded_videos_list);
        // The recorded list holds only the two completed rooms.
        idleUntil(() -> recordedRooms.getChildCount() == 2);
        assertTrue(visibleTexts(recordedRooms).containsAll(Arrays.asList("Class 2 B Science", "Class 2 B Art")));
    }

    @Test
    public void withoutTheSchoolsPermissionTheHubStaysClosed() {
        DashboardActivity dashboard = openDashboard("9876500003", "Leo Lindqvist");
        tap(dashboard, R.id.rly_v_classes);
        // Only the access toast is checked, and its text must match exactly, punctuation included.
        idleUntil(() -> "Sorry!.Please Contact School Admin For Access".equals(latestToast()));
    }

    /** From the student list: the child's dashboard, its V-class tile, the hub of the child's virtual classes. */
    static VRoomListActivity openHub(MainActivity students, String child) {
        tapRow(students.findViewById(R.id.recycler_view), child);
        tap(next(DashboardActivity.class), R.id.rly_v_classes);
        VRoomListActivity hub = next(VRoomListActivity.class);
        // A non-null adapter marks the rooms reply as handled, so callers can read rows or tap
        // buttons next.
        idleUntil(() -> ((ListView) hub.findViewById(R.id.lv_rooms)).getAdapter() != null);
        return hub;
    }
}
