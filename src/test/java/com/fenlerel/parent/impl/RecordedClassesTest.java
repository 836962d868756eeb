/*
 * Opens a child's recorded classes from the virtual classes hub, picks a day and then a room's
 * recordings. It checks the listing, the UTC to local times and which stream the player is given.
 * pickDate sets the date dialog and taps the submit control, and the screen then asks SchoolServer
 * for that day's sessions. play calls the fake surface holder's callbacks by hand, since
 * Robolectric creates no real surface, then returns the screen's player, whose media URI names the
 * recording. Tests edit the store's virtual rooms before logging in and restore any changed
 * default zone in finally.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.RecordedVideosListActivity;
import com.fenlerel.parent.impl.activities.RecordingsListActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import replacement.SchoolServer;

/** J27: the recorded classes of a day, a room's recordings, one of them played. */
@RunWith(RobolectricTestRunner.class)
public class RecordedClassesTest extends AppTestBase {

    @Test
    public void aDaysRecordingsAreListedAndPlayed() {
        tap(VirtualClassesTest.openHub(logIn("9876500001"), "Noah Bennett"), R.id.tv_recorded_classes);
        RecordedVideosListActivity recorded = next(RecordedVideosListActivity.class);
        RecyclerView rooms = recorded.findViewById(R.id.recyclerView_recorded_videos_list);
        TextView count = recorded.findViewById(R.id.tv_videos_count);

        Calendar day = Calendar.getInstance();
        pickDate(recorded, day);
        idleUntil(() -> count.getText().toString().equals("Total number of classes : 0"));
        // Calendar.MONTH counts from zero, hence the + 1. The date goes out as M/d/yyyy without
        // leading zeros, and today has no sessions.
        assertEquals((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH) + "/" + day.get(Calendar.YEAR),
                SchoolServer.lastRequest("/getVrRecordedSessionsByStudent").get("VirtualRoomStartDate").getAsString());

        // Yesterday holds the two recorded rooms.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(recorded, day);
        idleUntil(() -> count.getText().toString().equals("Total number of classes : 2") && rooms.getChildCount() == 2);
        // A room row shows its name first, then its lesson.
        assertEquals(Arrays.asList("Class 2 B Science", "Living and non-living things"), visibleTexts(rooms.getChildAt(0)).subList(0, 2));
        assertTrue(visibleTexts(rooms.getChildAt(1)).contains("Class 2 B Art"));

        rooms.getChildAt(0).findViewById(R.id.iv_play_btn).performClick();
        RecordingsListActivity recordings = next(RecordingsListActivity.class);
        RecyclerView list = recordings.findViewById(R.id.recyclerView_recordings_list);
        assertTrue(visibleTexts(recordings.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Name : Class 2 B Science", "Lesson : Living and non-living things", "Total No.Of Videos : 2")));
        // A recording row shows its name, then "Time" with two spaces and the time.
        assertEquals(Arrays.asList("Living things, part 1", "Time  09:00 AM"), visibleTexts(list.getChildAt(0)).subList(0, 2));
        assertEquals(Arrays.asList("Living things, part 2", "Time  09:25 AM"), visibleTexts(list.getChildAt(1)).subList(0, 2));

        list.getChildAt(0).performClick();
        // Clicking a row plays its own URL, hides the list and shows the play/pause control.
        assertEquals("rtmp://127.0.0.1/vod/vr503-1", play(recordings).getMediaUri().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, recordings.findViewById(R.id.iv_play_pause).getVisibility());

    }

    @Test
    public void timesInUtcShowInTheDevicesZoneAndEachRowPlaysItsOwnRecording() {
        // Filled from room 503 in the loop below, and needed by the copying loop after it.
        JsonArray parts = null;
        for (JsonElement e : SchoolServer.store().getAsJsonArray("virtualRooms")) {
            JsonObject room = e.getAsJsonObject();
            if (room.get("Id").getAsInt() == 503) parts = room.getAsJsonArray("Recordings");
            // A start time without milliseconds does not parse: that row shows no time.
            if (room.get("Id").getAsInt() == 504) room.addProperty("VirtualRoomStartDateTime", room.get("VirtualRoomStartDateTime").getAsString().replace(".000Z", "Z"));
        }
        // Ten copies of part 2, named parts 3 to 12, make the list long enough to scroll and reuse
        // row views. Part 3 loses its recording time.
        for (int n = 3; n <= 12; n++) {
            // deepCopy keeps the later changes from altering part 2 itself.
            JsonObject part = parts.get(1).getAsJsonObject().deepCopy();
            part.addProperty("Name", "Living things, part " + n);
            part.addProperty("RecordingUrl", "rtmp://127.0.0.1/vod/vr503-" + n);
            if (n == 3) part.remove("RecordingDateTime");
            parts.add(part);
        }
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            tap(VirtualClassesTest.openHub(logIn("9876500001"), "Noah Bennett"), R.id.tv_recorded_classes);
            RecyclerView rooms = next(RecordedVideosListActivity.class).findViewById(R.id.recyclerView_recorded_videos_list);
            // The list shows two rooms without a date being picked.
            idleUntil(() -> rooms.getChildCount() == 2);
            // 09:00 UTC is 2:30 PM in India.
            assertTrue(visibleTexts(rooms.getChildAt(0)).contains("Time  02:30 PM"));
            // The row whose start time does not parse shows the label with nothing after it.
            assertTrue(visibleTexts(rooms.getChildAt(1)).contains("Time  "));

            rooms.getChildAt(0).findViewById(R.id.iv_play_btn).performClick();
            RecordingsListActivity recordings = next(RecordingsListActivity.class);
            RecyclerView list = recordings.findViewById(R.id.recyclerView_recordings_list);
            assertEquals(Arrays.asList("Living things, part 1", "Time  02:30 PM"), visibleTexts(list.getChildAt(0)).subList(0, 2));
            // Scrolled until a row shows a recording in a view that showed another one before.
            Map<View, String> seen = new HashMap<>();
            // Each step scrolls 40 px and records which recording each attached view shows. It
            // stops once a view shows a different name than it did before, proving a view was
            // bound again.
            idleUntil(() -> {
                boolean reused = false;
                list.scrollBy(0, 40);
                for (int i = 0; i < list.getChildCount(); i++) {
                    String name = visibleTexts(list.getChildAt(i)).get(0);
                    String before = seen.put(list.getChildAt(i), name);
                    reused |= before != null && !before.equals(name);
                }
                return reused;
            });
            // The current children are copied first, so the loop clicks a fixed set of views.
            View[] rows = new View[list.getChildCount()];
            for (int i = 0; i < rows.length; i++) rows[i] = list.getChildAt(i);
            for (View row : rows) {
                String name = visibleTexts(row).get(0);
                row.performClick();
                // The recording number is the name's last word, for example "Living things, part
                // 7" gives "…vr503-7", so each row, reused ones included, must play its own
                // stream.
                assertEquals("rtmp://127.0.0.1/vod/vr503-" + name.substring(name.lastIndexOf(' ') + 1), play(recordings).getMediaUri().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timesShowInTheDevicesZoneAndBackFromARecordingReturnsToTheList() {
        // The school sent no end time for the science class.
        for (JsonElement room : SchoolServer.store().getAsJsonArray("virtualRooms")) {
            if (room.getAsJsonObject().get("Id").getAsInt() == 503) room.getAsJsonObject().remove("PublishEndTime");
        }
        tap(VirtualClassesTest.openHub(logIn("9876500001"), "Noah Bennett"), R.id.tv_recorded_classes);
        RecordedVideosListActivity recorded = next(RecordedVideosListActivity.class);
        RecyclerView rooms = recorded.findViewById(R.id.recyclerView_recorded_videos_list);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(recorded, day);
        idleUntil(() -> rooms.getChildCount() == 2);

        // A device in India: the class started at 09:00 UTC, 02:30 PM there.
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is +05:30, so 09:00 UTC is 02:30 PM. The zone is set only while the
        // recordings screen opens, and the check after finally still expects the India time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        RecordingsListActivity recordings;
        try {
            rooms.getChildAt(0).findViewById(R.id.iv_play_btn).performClick();
            recordings = next(RecordingsListActivity.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        // This SimpleDateFormat runs after the zone is restored and formats the picked day in the
        // default zone.
        assertEquals("Start Time : " + new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()) + " 02:30 PM",
                ((TextView) recordings.findViewById(R.id.tv_start_time)).getText().toString());

        RecyclerView list = recordings.findViewById(R.id.recyclerView_recordings_list);
        list.getChildAt(1).performClick();
        assertEquals("rtmp://127.0.0.1/vod/vr503-2", play(recordings).getMediaUri().toString());
        // The first back press closes the player and shows the list again; the second one finishes
        // the screen.
        recordings.onBackPressed();
        assertFalse(recordings.isFinishing());
        assertEquals(View.VISIBLE, list.getVisibility());
        recordings.onBackPressed();
        assertTrue(recordings.isFinishing());
    }

    private static void pickDate(RecordedVideosListActivity recorded, Calendar day) {
        tap(recorded, R.id.iv_recorded_time);
        // The tap above opened this date picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        tap(recorded, R.id.rly_submit_date);
    }

    /** The host makes the video surface; the screen's player then plays. */
    private static SimpleExoPlayer play(RecordingsListActivity recordings) {
        SurfaceView surface = recordings.findViewById(R.id.surfaceView_recordings);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calling each registered callback's surfaceCreated stands in for the surface the host
        // would create.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) recordings.findViewById(R.id.playerView_recordings)).getPlayer();
        // The player must already be set to play when it is returned.
        assertTrue(player.getPlayWhenReady());
        return player;
    }
}
