/*
 * Exercises a child's live classes. The play control sends each room to one of three targets,
 * refresh reloads rooms from the store, the mail dialog checks addresses, and start times convert
 * from UTC to the default zone. Tests edit the replacement SchoolServer's store to shape what the
 * app reads, then read back what the app wrote through last. started takes intents off the
 * started-activity queue until one matches, discarding the others. Tests that change the JVM
 * default time zone restore it in finally so later tests see the usual zone.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.JoinVRoomActivity;
import com.fenlerel.parent.impl.activities.LiveClassRoomActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.activities.webRTCActivity;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.function.Predicate;

import replacement.SchoolServer;

/** J23: the live rooms of a child, refreshed; the room link by mail; play opens the class the room is set up for. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassesTest extends AppTestBase {

    @Test
    public void playOpensTheStreamClassTheWebRtcClassOrTheBrowserLink() {
        MainActivity students = logIn("9876500001");
        LiveClassRoomActivity live = liveClasses(students, "Noah Bennett");
        play(live, "Class 2 B Mathematics");
        // Room 501 opens the stream class. Its extras carry the student id as a string, the room
        // model and the voice chat data as JSON.
        Intent stream = started(i -> JoinVRoomActivity.class.getName().equals(className(i)));
        assertEquals("1002", stream.getStringExtra("LIVE_STUDENT"));
        assertEquals("501", ((VirtualRoomsListModel) stream.getSerializableExtra("VROOMDATA")).getId());
        assertEquals("sip:teacher@127.0.0.1", JsonParser.parseString(stream.getStringExtra("VCHATDATA")).getAsJsonObject().get("hostsip").getAsString());
        // The server keeps the voice chat request with numeric ids.
        assertEquals(501, last("voiceChatRequests").get("VRoomRecId").getAsInt());
        assertEquals(1002, last("voiceChatRequests").get("StudentId").getAsInt());

        play(live, "Class 2 B English");
        // The queue is read in order, so this search picks up after the stream intent already
        // taken.
        Intent webRtc = started(i -> webRTCActivity.class.getName().equals(className(i)));
        assertEquals("1002", webRtc.getStringExtra("STUDENT_ID_WEBRTC"));
        assertEquals(502, JsonParser.parseString(webRtc.getStringExtra("WEBRTC")).getAsJsonObject().get("VRoomRecId").getAsInt());
        // The test waits until the store has a joins list before reading from it.
        idleUntil(() -> SchoolServer.store().has("joins"));
        assertEquals(502, last("joins").get("VRoomRecId").getAsInt());
        assertEquals(1002, last("joins").get("StudentId").getAsInt());

        live = liveClasses(students, "Emma Bennett");
        play(live, "Class 5 A Mathematics");
        // This child's room is opened as an ACTION_VIEW intent. Its data is the room's join link
        // with the student id added as a query parameter.
        Intent browser = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("https://classroom.example/join/VR-101-01?StudentId=1001", browser.getDataString());
        assertEquals(505, last("joinLinks").get("VRoomRecId").getAsInt());
    }

    @Test
    public void refreshShowsTheRoomsStillLive() {
        LiveClassRoomActivity live = liveClasses(logIn("9876500001"), "Noah Bennett");
        RecyclerView rooms = live.findViewById(R.id.recyclerView_videos_list);
        for (JsonElement room : SchoolServer.store().getAsJsonArray("virtualRooms")) {
            // Marking room 502 completed in the store means the refresh that follows keeps only
            // the other room.
            if (room.getAsJsonObject().get("Id").getAsInt() == 502) room.getAsJsonObject().addProperty("VrStatusCode", "completed");
        }
        tap(live, R.id.iv_refresh);
        // The list drops from two rows to one.
        idleUntil(() -> rooms.getChildCount() == 1);
        assertTrue(visibleTexts(rooms).contains("Class 2 B Mathematics"));
    }

    @Test
    public void roomLinkIsMailedOnlyToAValidAddress() {
        LiveClassRoomActivity live = liveClasses(logIn("9876500001"), "Noah Bennett");
        // The link icon on room 502's row opens the mail dialog.
        row(live, "Class 2 B English").findViewById(R.id.iv_url).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty text, a domain with no dot and an address containing a space are each refused
        // with the same toast, and the dialog stays open.
        for (String bad : new String[]{"", "laura.bennett@mail", "laura.bennett@mail example"}) {
            mailTo(dialog, bad);
            idleUntil(() -> "Please Enter Valid Email Id !".equals(latestToast()));
            assertTrue(dialog.isShowing());
        }
        // Capitals, digits, a hyphen and a subdomain make a valid address; the spaces typed around it are not sent.
        mailTo(dialog, "Laura.Bennett@Mail.school-2.example ");
        idleUntil(() -> SchoolServer.store().has("mails"));
        JsonObject mail = last("mails");
        assertEquals("Laura.Bennett@Mail.school-2.example", mail.get("TargetEmailId").getAsString());
        // Ids are sent as strings, with the mode "Live".
        assertEquals("502", mail.get("VMRoomRecId").getAsString());
        assertEquals("1002", mail.get("StudentId").getAsString());
        assertEquals("Live", mail.get("Mode").getAsString());
        // A sent mail closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startTimesInUtcShowInTheDevicesZoneAndAMissingOneShowsNone() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed +05:30 offset has no daylight saving: 10:30 UTC plus 5:30 gives 16:00, shown as
        // "04:00 PM".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            for (JsonElement room : SchoolServer.store().getAsJsonArray("virtualRooms")) {
                // Removing room 501's start time before the screen loads leaves that row's time
                // text empty.
                if (room.getAsJsonObject().get("Id").getAsInt() == 501) room.getAsJsonObject().remove("VirtualRoomStartDateTime");
            }
            LiveClassRoomActivity live = liveClasses(logIn("9876500001"), "Noah Bennett");
            RecyclerView rooms = live.findViewById(R.id.recyclerView_videos_list);
            idleUntil(() -> rooms.getChildCount() == 2);
            // 10:30 UTC is 4:00 PM in India.
            assertTrue(visibleTexts(row(live, "Class 2 B English")).contains("04:00 PM"));
            assertEquals("", ((TextView) row(live, "Class 2 B Mathematics").findViewById(R.id.tv_time)).getText().toString());
            play(live, "Class 2 B Mathematics");
            // The stream class screen lists the rooms again, with the same converted time.
            RecyclerView streamRooms = next(JoinVRoomActivity.class).findViewById(R.id.recyclerView_videos_list);
            idleUntil(() -> WebRtcClassTest.rowWith(streamRooms, "Class 2 B English") != null);
            assertTrue(visibleTexts(WebRtcClassTest.rowWith(streamRooms, "Class 2 B English")).contains("04:00 PM"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The hub of the child's classes, then its live classes (these schools take no face check). */
    private static LiveClassRoomActivity liveClasses(MainActivity students, String child) {
        // The hub is opened through VirtualClassesTest.openHub, and its live classes entry leads
        // to the next activity.
        tap(VirtualClassesTest.openHub(students, child), R.id.tv_live_classes);
        return next(LiveClassRoomActivity.class);
    }

    private static void mailTo(Dialog dialog, String address) {
        // Clearing recorded toasts stops a message from an earlier attempt from satisfying the
        // next wait.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.et_mail_id)).setText(address);
        dialog.findViewById(R.id.bt_conform).performClick();
    }

    private static View row(LiveClassRoomActivity live, String room) {
        RecyclerView rooms = live.findViewById(R.id.recyclerView_videos_list);
        // Only the RecyclerView's current children are searched, so the room must be laid out;
        // otherwise an AssertionError is thrown.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (visibleTexts(rooms.getChildAt(i)).contains(room)) return rooms.getChildAt(i);
        }
        throw new AssertionError("no row " + room);
    }

    private static void play(LiveClassRoomActivity live, String room) {
        row(live, room).findViewById(R.id.iv_play).performClick();
    }

    /** The next activity the app started that fits, skipping others. */
    private static Intent started(Predicate<Intent> wanted) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns. Intents that do not fit are
        // dropped, and null means the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (wanted.test(intent)) return intent;
        }
        throw new AssertionError("not started");
    }

    private static String className(Intent intent) {
        // Implicit intents such as ACTION_VIEW have no component, so null is returned and the
        // class check fails instead of throwing.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static JsonObject last(String list) {
        JsonArray items = SchoolServer.store().getAsJsonArray(list);
        // Fails clearly if the app never wrote to this list. An empty list would still throw at
        // get(-1).
        assertNotNull(items);
        return items.get(items.size() - 1).getAsJsonObject();
    }
}
