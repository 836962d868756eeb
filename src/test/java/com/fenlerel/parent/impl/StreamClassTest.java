/*
 * Tests the stream class screen, JoinVRoomActivity, and the pushes and service around it, using
 * replacement servers and Robolectric shadows for SIP, audio and notifications. openClass and
 * fromRooms walk from the dashboard through the room list and live classes into the room, skipping
 * face attendance when it appears, and wait until the room's SIP address has arrived. Pushes are
 * delivered by building PushMessagingService and calling onMessageReceived with a message text,
 * mostly taken from SchoolServer's push builders. grantVoice grants the voice permissions before
 * each test, and registrationsSucceed clears any injected SIP registration failure afterwards, so
 * one test's failure setting cannot reach the next.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.sip.SipAudioCall;
import android.net.sip.SipErrorCode;
import android.net.sip.SipManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.FacialAttendanceActivity;
import com.fenlerel.parent.impl.activities.JoinVRoomActivity;
import com.fenlerel.parent.impl.activities.LiveClassRoomActivity;
import com.fenlerel.parent.impl.activities.VRoomListActivity;
import com.fenlerel.parent.impl.activities.webRTCActivity;
import com.fenlerel.parent.impl.utils.PushMessagingService;
import com.fenlerel.parent.impl.utils.VRoomService;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import replacement.JanusServer;
import replacement.SchoolServer;
import replacement.SocketServer;

/** J24 and J28: the stream class (video, SIP voice, pushed quiz, refresh, session end), the pushes and the live-class service. */
@RunWith(RobolectricTestRunner.class)
public class StreamClassTest extends AppTestBase {

    /**
     * Peer SIP address used for the calls delivered to the room and expected on each call.
     */
    private static final String TEACHER = "sip:teacher@127.0.0.1";

    @Before
    public void grantVoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_SIP,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    @After
    public void registrationsSucceed() {
        SipManager.setRegistrationFailure(0, null);
    }

    /** The parent's child: dashboard → V-class → the room in the stream class, played there. */
    static JoinVRoomActivity openClass(String mobile, String child, String room) {
        tap(openDashboard(mobile, child), R.id.rly_v_classes);
        return fromRooms(next(VRoomListActivity.class), room);
    }

    /** Room list → live classes (face attendance skipped where the school asks for it) → play → play again in the class. */
    static JoinVRoomActivity fromRooms(VRoomListActivity rooms, String room) {
        // The room list's adapter is set only after its request returns, so live classes is tapped
        // only after that.
        idleUntil(() -> ((ListView) rooms.findViewById(R.id.lv_rooms)).getAdapter() != null);
        tap(rooms, R.id.tv_live_classes);
        // nextScreen(null) takes whichever activity starts next, because the school may first ask
        // for face attendance.
        Activity live = nextScreen(null);
        if (live instanceof FacialAttendanceActivity) {
            tap(live, R.id.btn_skip);
            live = next(LiveClassRoomActivity.class);
        }
        // Play is tapped twice: in the live class list, which opens the stream class, and again in
        // that class's own list to start playback.
        play(live.findViewById(R.id.recyclerView_videos_list), room);
        JoinVRoomActivity join = next(JoinVRoomActivity.class);
        play(join.findViewById(R.id.recyclerView_videos_list), room);
        // The room's voice-chat configuration arrives off the UI thread.
        idleUntil(() -> join.sipAddress != null);
        return join;
    }

    static void play(RecyclerView list, String room) {
        // rowWith finds the row showing the room name; the wait covers the list filling
        // asynchronously.
        idleUntil(() -> WebRtcClassTest.rowWith(list, room) != null);
        WebRtcClassTest.rowWith(list, room).findViewById(R.id.iv_play).performClick();
    }

    static void push(String text) {
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("x").addData("message", text).build());
        // Gives the app's push handling a short stretch of looper time before the caller checks
        // results.
        idleFor(100);
    }

    static SimpleExoPlayer player(JoinVRoomActivity join) {
        // The player view's player is cast so the tests can read its media URI, source and play
        // state.
        return (SimpleExoPlayer) ((PlayerView) join.findViewById(R.id.listenvideo)).getPlayer();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper for a while of real time, for the worker threads of the SIP setup. */
    static void idleReal(long millis) {
        // Each check reads the system clock, so the wait lasts real time while the looper keeps
        // running the SIP setup's callbacks.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void room501() {
        streamClass("9876500001", "Noah Bennett", "Class 2 B Mathematics", 501, "1002");
    }

    @Test
    public void room507() {
        streamClass("9876500002", "Liam Okafor", "Class 7 C History", 507, "1003");
    }

    /**
     * Runs one child's room through playback, fullscreen, the foreground service, SIP join and
     * calls, and the way back to the room list.
     */
    private void streamClass(String mobile, String child, String room, int id, String studentId) {
        JoinVRoomActivity join = openClass(mobile, child, room);
        // The stream URI is built from the room id and the student id; for room501 it ends in
        // vr501?StudentId=1002.
        assertEquals("rtmp://127.0.0.1/live/vr" + id + "?StudentId=" + studentId, player(join).getMediaUri().toString());
        assertTrue(player(join).getPlayWhenReady());
        assertEquals(id, SchoolServer.lastRequest("/getVoiceChatConfiguration").get("VRoomRecId").getAsInt());
        // The first fullscreen tap hides the room list, and the second shows it again.
        tap(join, R.id.iv_fullscreen);
        assertFalse(shown(join, R.id.lly_v_list));
        tap(join, R.id.iv_fullscreen);
        assertTrue(shown(join, R.id.lly_v_list));

        // Starting the class sent a STARTSESSION intent; replaying it into a built VRoomService
        // checks the foreground notification, its icon and that tapping it opens the class.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("STARTSESSION", started.getAction());
        VRoomService service = Robolectric.buildService(VRoomService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertTrue(shadowOf(notification).getContentTitle().toString().endsWith("LIVE CLASS"));
        assertNotNull(notification.getSmallIcon());
        assertEquals(JoinVRoomActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Join registers with SIP, and the voice button appears only once registration succeeds.
        tap(join, R.id.b_join);
        idleUntil(() -> shown(join, R.id.iv_voice_chat));
        assertEquals("Voice Chat registered successfully !", latestToast());
        // The shadow SipManager delivers one incoming call from the teacher, which the room
        // answers and keeps as outGoingCall.
        assertEquals(1, SipManager.deliverIncomingCall(join, TEACHER));
        idleUntil(() -> join.outGoingCall != null && join.outGoingCall.isAudioStarted());
        assertEquals(TEACHER, join.outGoingCall.getPeerProfile().getUriString());

        SipAudioCall incoming = join.outGoingCall;
        AudioManager audio = join.getSystemService(AudioManager.class);
        // The voice-call volume is set to 4 beforehand so the end of the sequence can check it was
        // restored.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
        // A long click with a call running starts a new call to the teacher, a different object,
        // in communication mode; the next long click ends it and restores normal mode and the
        // volume.
        assertTrue(join.findViewById(R.id.iv_voice_chat).performLongClick());
        idleUntil(() -> join.outGoingCall != incoming && join.outGoingCall.isAudioStarted());
        assertEquals(TEACHER, join.outGoingCall.getPeerProfile().getUriString());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        join.findViewById(R.id.iv_voice_chat).performLongClick();
        assertFalse(join.outGoingCall.isInCall());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        // Going back returns to the room list, whose request carries this child's StudentId.
        join.onBackPressed();
        VRoomListActivity rooms = next(VRoomListActivity.class);
        idleUntil(() -> ((ListView) rooms.findViewById(R.id.lv_rooms)).getAdapter() != null);
        assertEquals(studentId, SchoolServer.lastRequest("/getListOfVirtualRoomsForJoins").get("StudentId").getAsString());
    }

    @Test
    public void pushesBringTheQuizTheRefreshAndTheSessionEnd() {
        JoinVRoomActivity join = openClass("9876500001", "Noah Bennett", "Class 2 B Mathematics");
        // The first push is for session 502 and the second is bare text; only the third, for the
        // joined session 501, brings the quiz, so the questions are fetched exactly once.
        push(SchoolServer.questionPush(502, 701));
        push("QUESTION-501");
        push(SchoolServer.questionPush(501, 701));
        assertEquals("Question will display soon", latestToast());
        // The quiz comes after a delay announced by the toast, so 3 s of looper time pass before
        // waiting for its dialog.
        idleFor(3000);
        idleUntil(() -> latestDialogText().contains("1  The sun rises in the east."));
        assertEquals(1, Collections.frequency(SchoolServer.calls(), "/getVrQuestionsByIds"));
        Dialog quiz = ShadowDialog.getLatestDialog();
        // Picks the first true/false option and submits; the stored answer records question 701,
        // session 501 and the choice "1", scored at 100 percent.
        quiz.findViewById(R.id.iv_boolean_options_1).performClick();
        quiz.findViewById(R.id.bt_yes).performClick();
        idleUntil(() -> "Percentage (%) 100".equals(latestToast()));
        JsonArray answers = SchoolServer.store().getAsJsonArray("answers");
        JsonObject answer = answers.get(0).getAsJsonObject();
        assertEquals(701, answer.get("QuestionId").getAsInt());
        assertEquals("501", answer.get("SessionId").getAsString());
        assertEquals("[\"1\"]", answer.get("Answers").toString());

        // This question's answer settings come as null: it still shows.
        SchoolServer.store().getAsJsonArray("questions").get(1).getAsJsonObject().add("AnswerSettings", JsonNull.INSTANCE);
        push(SchoolServer.questionPush(501, 702));
        idleFor(3000);
        idleUntil(() -> latestDialogText().contains("Which number is the largest?"));
        // Left unanswered, the dialog closes by itself within 30 s and no second answer is stored.
        idleFor(30000);
        assertEquals("", latestDialogText());
        assertEquals(1, answers.size());

        // The refresh push swaps in a new media source after a delay, so the source held before
        // must differ afterwards.
        Object stream = player(join).getMediaSource();
        push(SchoolServer.sessionRefreshPush(501));
        idleFor(10000);
        assertEquals("Refresh Initiated !", latestToast());
        assertNotSame(stream, player(join).getMediaSource());

        // An end push of 5 seconds shows a countdown toast; after 5 s the class shows its ended
        // state with the dummy surface and without voice chat.
        push(SchoolServer.sessionEndedPush(501, 5));
        assertEquals("Session will be end in 5 seconds  !", latestToast());
        idleFor(5000);
        assertEquals("Session Ended !", ((TextView) join.findViewById(R.id.tv_information)).getText().toString());
        assertTrue(shown(join, R.id.lly_dummy_surface));
        assertFalse(shown(join, R.id.iv_voice_chat));
    }

    @Test
    public void failedRegistrationIsRetriedOnThePushesOfTheRoom() {
        JoinVRoomActivity join = openClass("9876500001", "Noah Bennett", "Class 2 B Mathematics");
        // Every SIP registration now times out, so two joins leave the voice button hidden.
        SipManager.setRegistrationFailure(SipErrorCode.TIME_OUT, "timed out");
        tap(join, R.id.b_join);
        idleReal(500);
        tap(join, R.id.b_join);
        idleReal(500);
        assertFalse(shown(join, R.id.iv_voice_chat));
        // A refresh push of the room retries registration: while it keeps failing the app toasts
        // that voice chat isn't supported, and once failures are cleared the next refresh
        // registers.
        push(SchoolServer.sessionRefreshPush(501));
        idleUntil(() -> "Voice Chat Not Supported !".equals(latestToast()));
        SipManager.setRegistrationFailure(0, null);
        push(SchoolServer.sessionRefreshPush(501));
        idleUntil(() -> shown(join, R.id.iv_voice_chat));
        assertEquals("Voice Chat registered successfully !", latestToast());
    }

    /** Answers the screen's last permission request with a grant. */
    static void grant(Activity activity, String permission) {
        // Checks that the last request's first permission is the expected one, grants it, and
        // feeds the granted result back to the activity the way the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void voiceButtonWorksOnceTheVoicePermissionsAreGranted() {
        // With SIP and the microphone denied the long click isn't handled, and the screen asks for
        // SIP first, then the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.USE_SIP,
                Manifest.permission.RECORD_AUDIO);
        JoinVRoomActivity join = openClass("9876500001", "Noah Bennett", "Class 2 B Mathematics");
        assertFalse(join.findViewById(R.id.iv_voice_chat).performLongClick());
        grant(join, Manifest.permission.USE_SIP);
        grant(join, Manifest.permission.RECORD_AUDIO);
        assertTrue(join.findViewById(R.id.iv_voice_chat).performLongClick());

        // The microphone already granted: the SIP grant alone is enough.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.USE_SIP);
        join.onBackPressed();
        JoinVRoomActivity again = fromRooms(next(VRoomListActivity.class), "Class 2 B Mathematics");
        grant(again, Manifest.permission.USE_SIP);
        assertTrue(again.findViewById(R.id.iv_voice_chat).performLongClick());
    }

    @Test
    public void questionsOfTwoAnswersKeepTheirOwnChoices() {
        // This test goes through the WebRTC class, so the Janus and socket replacement servers are
        // started and reset first.
        JanusServer.start();
        JanusServer.reset();
        SocketServer.start();
        SocketServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        webRTCActivity rtc = WebRtcClassTest.openClass("Noah Bennett", "Class 2 B English", 502);
        // Four, four, three and two options, each question with two answers.
        SocketServer.sendQuestionDetails(502, 703, 706, 707, 708);
        idleUntil(() -> latestDialogText().contains("1  Pick the two primary colours."));
        RecyclerView questions = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_questions);
        View[] rows = new View[4];
        for (int i = 0; i < rows.length; i++) {
            // A RecyclerView holds view holders only for rows laid out on screen, so each position
            // is scrolled into view before its row is taken.
            questions.scrollToPosition(i);
            idleFor(10);
            rows[i] = questions.findViewHolderForAdapterPosition(i).itemView;
        }
        // Each question gets two choices; the stored answer list joins them question by question.
        rows[0].findViewById(R.id.iv_select_options_1).performClick();
        rows[0].findViewById(R.id.iv_select_options_3).performClick();
        rows[1].findViewById(R.id.iv_select_options_2).performClick();
        rows[1].findViewById(R.id.iv_select_options_4).performClick();
        rows[2].findViewById(R.id.iv_select_options_1).performClick();
        rows[2].findViewById(R.id.iv_select_options_2).performClick();
        // A third choice: the first one gives way.
        rows[2].findViewById(R.id.iv_select_options_3).performClick();
        rows[3].findViewById(R.id.iv_select_options_1).performClick();
        rows[3].findViewById(R.id.iv_select_options_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        idleUntil(() -> SchoolServer.store().has("answers"));
        JsonObject answer = SchoolServer.store().getAsJsonArray("answers").get(0).getAsJsonObject();
        // Row 2's third tap dropped option 1, so the pairs read 1,3 then 2,4 then 2,3 then 1,2.
        assertEquals("[\"1\",\"3\",\"2\",\"4\",\"2\",\"3\",\"1\",\"2\"]", answer.get("Answers").toString());
        // Leaving the class takes its push receiver away before the next class.
        tap(rtc, R.id.btn_end_session);
    }
}
