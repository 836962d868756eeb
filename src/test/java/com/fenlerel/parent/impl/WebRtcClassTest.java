/*
 * Runs a child's live WebRTC class against replacement Janus and Socket.IO servers and the school
 * server, then inspects the Janus messages the app sent and the school server's store. Each test
 * reaches the class by the same UI path (dashboard, V-class hub, live classes, play on a row) and
 * then drives it with socket events, taps and pushes. The before-step starts both servers, empties
 * their state and grants camera and audio permissions, which the class needs before it contacts
 * Janus. The message helpers look up sent messages in send order, so nth and last depend on how
 * many such messages came before.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.LiveClassRoomActivity;
import com.fenlerel.parent.impl.activities.VRoomListActivity;
import com.fenlerel.parent.impl.activities.webRTCActivity;
import com.fenlerel.parent.impl.utils.PushMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import replacement.JanusServer;
import replacement.SchoolServer;
import replacement.SocketServer;

/** J25 and J26: the WebRTC class, its audio bridge and chat, over the replacement Janus and Socket.IO servers. */
@RunWith(RobolectricTestRunner.class)
public class WebRtcClassTest extends AppTestBase {

    @Before
    public void startClassServers() {
        // Reset follows start so each test's message counts begin at zero, which nth and last rely
        // on.
        JanusServer.start();
        JanusServer.reset();
        SocketServer.start();
        SocketServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /** Laura's child: dashboard → V-class → live classes → play on the room's row → the WebRTC class, joined. */
    static webRTCActivity openClass(String child, String room, int vRoomRecId) {
        webRTCActivity rtc = startClass(child, room);
        // Joined means the subscriber's start request has reached Janus and the socket server
        // lists a session for the room's record id.
        idleUntil(() -> !sent("request", "start").isEmpty() && SocketServer.sessions().contains(vRoomRecId));
        return rtc;
    }

    static webRTCActivity startClass(String child, String room) {
        playClass(child, room);
        return next(webRTCActivity.class);
    }

    /** Dashboard → V-class → live classes → play on the room's row. */
    static void playClass(String child, String room) {
        // Opens the named child's dashboard under the first parent's number and goes on to the
        // V-class hub.
        tap(openDashboard("9876500001", child), R.id.rly_v_classes);
        VRoomListActivity rooms = next(VRoomListActivity.class);
        idleUntil(() -> ((ListView) rooms.findViewById(R.id.lv_rooms)).getAdapter() != null);
        tap(rooms, R.id.tv_live_classes);
        RecyclerView list = next(LiveClassRoomActivity.class).findViewById(R.id.recyclerView_videos_list);
        // Waits until a row showing the room's title is laid out, then presses that row's play
        // icon.
        idleUntil(() -> rowWith(list, room) != null);
        rowWith(list, room).findViewById(R.id.iv_play).performClick();
    }

    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Searches only laid-out children, so a row that is not laid out gives null.
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static List<JsonObject> sent(String field, String value) {
        return JanusServer.find(field, value);
    }

    static JsonObject last(String field, String value) {
        List<JsonObject> found = sent(field, value);
        // found.get(-1) on an empty list throws, so callers wait for at least one match first.
        return found.get(found.size() - 1);
    }

    /** Waits until the Janus server has received the n-th such message, and returns it. */
    static JsonObject nth(int n, String field, String value) {
        // n counts from 1 in send order, so nth(2, ...) is the second such message.
        idleUntil(() -> sent(field, value).size() >= n);
        return sent(field, value).get(n - 1);
    }

    static boolean shown(webRTCActivity rtc, int id) {
        return rtc.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void viewerWatchesTheTeacherAndLeaves() {
        webRTCActivity rtc = openClass("Noah Bennett", "Class 2 B English", 502);
        // The school server records the join under record id 502.
        assertEquals(502, SchoolServer.store().getAsJsonArray("joins").get(0).getAsJsonObject().get("VRoomRecId").getAsInt());
        JsonObject join = last("ptype", "subscriber");
        assertEquals(1234, join.getAsJsonObject("body").get("room").getAsLong());
        assertEquals(5551, join.getAsJsonObject("body").get("feed").getAsLong());
        // The viewer joins video room 1234 as a subscriber to feed 5551 with an empty pin.
        assertEquals("", join.getAsJsonObject("body").get("pin").getAsString());
        // The app answers with an ANSWER, and as a viewer it publishes nothing.
        assertEquals("ANSWER", last("request", "start").getAsJsonObject("jsep").get("type").getAsString());
        assertTrue(sent("ptype", "publisher").isEmpty());
        idleUntil(() -> !shown(rtc, R.id.rly_coverpage));
        // Gathering done goes out as a "completed" trickle on the subscriber's session (wiring 34).
        idleUntil(() -> sent("janus", "trickle").stream().anyMatch(t -> t.getAsJsonObject("candidate").has("completed")));
        // Every trickle on the subscriber's handle must carry the subscriber's session id and not
        // another session's.
        long subscriberSession = join.get("session_id").getAsLong();
        assertTrue(sent("janus", "trickle").stream().filter(t -> t.get("handle_id").equals(join.get("handle_id")))
                .allMatch(t -> t.get("session_id").getAsLong() == subscriberSession));

        tap(rtc, R.id.btn_end_session);
        // Ending detaches the subscriber handle first and finishes the screen, returning to the
        // hub for the same child.
        assertEquals(join.get("handle_id"), nth(1, "janus", "detach").get("handle_id"));
        assertTrue(rtc.isFinishing());
        assertEquals("1002", next(VRoomListActivity.class).getIntent().getStringExtra("STUDENT_ID"));
        // Nothing of the class is left to run: its keepalives are stopped.
        idleFor(60000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theTeachersVideoGoesOnWhenThePublisherSessionTimesOut() {
        webRTCActivity rtc = openClass("Emma Bennett", "Class 5 A Debate", 506);
        idleUntil(() -> !sent("request", "publish").isEmpty() && !shown(rtc, R.id.rly_coverpage));
        // The publisher session is the one that sent the publish request, and it is the one timed
        // out.
        long publisher = last("request", "publish").get("session_id").getAsLong();
        JanusServer.timeOut(publisher);
        // The session's next keepalive is refused.
        long keepalives = sent("janus", "keepalive").size();
        idleFor(30000);
        idleUntil(() -> sent("janus", "keepalive").stream().skip(keepalives).anyMatch(k -> k.get("session_id").getAsLong() == publisher));
        // StreamClassTest.idleReal gives the refusal 300 ms of real time to land before the socket
        // events.
        StreamClassTest.idleReal(300);

        // A screen-share notice covers the video; once the socket names feed 5554 in room 1236,
        // the subscriber switches to it and the cover goes away.
        SocketServer.sendScreenShareNotification(506, true);
        idleUntil(() -> shown(rtc, R.id.rly_coverpage));
        JanusServer.addFeed(1236, 5554);
        SocketServer.sendWebRTCModeDetails(506, 5554, 0);
        idleUntil(() -> !shown(rtc, R.id.rly_coverpage));
        assertEquals(5554, last("request", "switch").getAsJsonObject("body").get("feed").getAsLong());
    }

    @Test
    public void classStartsOnceAudioIsGranted() {
        // With audio denied, the class asks for RECORD_AUDIO and sends nothing to Janus even after
        // a second.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        webRTCActivity rtc = startClass("Emma Bennett", "Class 5 A Debate");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(rtc).getLastRequestedPermission().requestedPermissions[0]);
        idleFor(1000);
        assertTrue(JanusServer.requests().isEmpty());
        // Camera already granted: the audio grant alone starts the class (wiring 38).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Calls the result handler as the system would after the user grants the request.
        rtc.onRequestPermissionsResult(321, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The first subscriber join then goes to feed 5553.
        assertEquals(5553, nth(1, "ptype", "subscriber").getAsJsonObject("body").get("feed").getAsLong());
    }

    @Test
    public void remoteStudentPublishesAndFollowsMuteAll() {
        webRTCActivity rtc = openClass("Emma Bennett", "Class 5 A Debate", 506);
        idleUntil(() -> !sent("request", "publish").isEmpty());
        JsonObject join = last("ptype", "publisher").getAsJsonObject("body");
        // A publishing student joins with a display of the form id;;name and with the room's pin.
        assertEquals("1001;;Emma Bennett", join.get("display").getAsString());
        assertEquals("room-1236", join.get("pin").getAsString());
        JsonObject publish = last("request", "publish");
        // The publish offer carries video, and the share-video button is shown.
        assertEquals("OFFER", publish.getAsJsonObject("jsep").get("type").getAsString());
        assertTrue(publish.getAsJsonObject("jsep").get("sdp").getAsString().contains("m=video"));
        assertTrue(shown(rtc, R.id.iv_sharevideo));
        idleUntil(() -> !shown(rtc, R.id.rly_coverpage));
        // Each session has its own keepalive (wiring 35).
        assertEquals(2, sent("janus", "keepalive").stream().map(k -> k.get("session_id")).distinct().count());

        // MUTEALL sends a configure on the publisher handle that turns audio off and leaves video
        // on, and UNMUTEALL then turns audio back on.
        SocketServer.sendCommonSocketEvent(506, "MUTEALL");
        JsonObject configure = nth(1, "request", "configure");
        assertEquals(publish.get("handle_id"), configure.get("handle_id"));
        assertFalse(configure.getAsJsonObject("body").get("audio").getAsBoolean());
        assertTrue(configure.getAsJsonObject("body").get("video").getAsBoolean());
        SocketServer.sendCommonSocketEvent(506, "UNMUTEALL");
        assertTrue(nth(2, "request", "configure").getAsJsonObject("body").get("audio").getAsBoolean());

        // The third configure comes from the tap, after the two sent for the socket events.
        tap(rtc, R.id.iv_sharevideo);
        assertTrue(nth(3, "request", "configure").getAsJsonObject("body").get("video").getAsBoolean());
    }

    @Test
    public void handAnswersAndQuizReachTheServer() {
        webRTCActivity rtc = openClass("Noah Bennett", "Class 2 B English", 502);
        // A raised hand is stored on the school server with the room's record id and the child's
        // name.
        tap(rtc, R.id.btn_rise_hand);
        idleUntil(() -> "REQUEST SENT".equals(latestToast()));
        JsonObject hand = SchoolServer.store().getAsJsonArray("raiseHands").get(0).getAsJsonObject();
        assertEquals(502, hand.get("VRoomRecId").getAsInt());
        assertEquals("Noah Bennett", hand.get("ParticipantName").getAsString());
        // Answering disables the other choice; after 10 s of idling the test can answer no, and
        // that answer reaches the server.
        tap(rtc, R.id.iv_yes);
        assertFalse(rtc.findViewById(R.id.iv_no).isEnabled());
        idleUntil(() -> SchoolServer.lastRequest("/submitYesNoAnswer") != null);
        assertEquals("Yes", SchoolServer.lastRequest("/submitYesNoAnswer").get("Answer").getAsString());
        idleFor(10000);
        tap(rtc, R.id.iv_no);
        idleUntil(() -> "No".equals(SchoolServer.lastRequest("/submitYesNoAnswer").get("Answer").getAsString()));
        // Two taps on OK leave one organiser event of type OKQUERY in the store.
        tap(rtc, R.id.iv_ok);
        tap(rtc, R.id.iv_ok);
        idleUntil(() -> SchoolServer.store().has("organiserEvents"));
        assertEquals(1, SchoolServer.store().getAsJsonArray("organiserEvents").size());
        assertEquals("OKQUERY", SchoolServer.lastRequest("/sendEventsToOrganiser").get("EventType").getAsString());

        // A socket question opens a true/false dialog, and picking the first option then
        // confirming stores an answer marked correct for session 502.
        SocketServer.sendQuestionDetails(502, 701);
        idleUntil(() -> latestDialogText().contains("The sun rises in the east."));
        Dialog quiz = ShadowDialog.getLatestDialog();
        quiz.findViewById(R.id.iv_boolean_options_1).performClick();
        quiz.findViewById(R.id.bt_yes).performClick();
        idleUntil(() -> SchoolServer.store().has("answers"));
        JsonObject answer = SchoolServer.store().getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("502", answer.get("SessionId").getAsString());
        assertTrue(answer.get("isCorrectAnswer").getAsBoolean());
    }

    @Test
    public void teacherSharesTheScreenAndEndsTheClass() {
        webRTCActivity rtc = openClass("Noah Bennett", "Class 2 B English", 502);
        idleUntil(() -> !shown(rtc, R.id.rly_coverpage));
        // Screen sharing covers the video with a wait message until the socket names the new feed,
        // 5552, and the subscriber then switches to it.
        SocketServer.sendScreenShareNotification(502, true);
        idleUntil(() -> shown(rtc, R.id.rly_coverpage));
        assertTrue(visibleTexts(rtc.findViewById(R.id.rly_coverpage)).contains("Please Wait..."));
        JanusServer.addFeed(1234, 5552);
        SocketServer.sendWebRTCModeDetails(502, 5552, 0);
        idleUntil(() -> !shown(rtc, R.id.rly_coverpage));
        assertEquals(5552, last("request", "switch").getAsJsonObject("body").get("feed").getAsLong());
        // A viewer has nothing published: the teacher's MUTEALL changes nothing.
        SocketServer.sendCommonSocketEvent(502, "MUTEALL");
        // Any configure that did go out must not touch video.
        idleFor(500);
        assertTrue(sent("request", "configure").stream().noneMatch(c -> c.getAsJsonObject("body").has("video")));

        // Delivers a session-ended push straight to the messaging service instead of through
        // Firebase.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("x")
                .addData("message", SchoolServer.sessionEndedPush(502, 2)).build());
        // The screen finishes only after a delay: it is still open at one second and closes later
        // with the class-ended toast.
        idleFor(1000);
        assertFalse(rtc.isFinishing());
        idleUntil(rtc::isFinishing);
        assertEquals("Class Ended !", latestToast());
        assertNotNull(next(VRoomListActivity.class));
        assertEquals(1, sent("janus", "detach").size());
    }

    @Test
    public void muteWorksWithAudioOnThePrimaryChannelAndTheBridgeEnabled() {
        // The remote-audio flag is set on configuration Id 2 before the class opens, and the
        // viewer then publishes.
        for (JsonElement config : SchoolServer.store().getAsJsonArray("vroomConfigurations")) {
            if (config.getAsJsonObject().get("Id").getAsInt() == 2) config.getAsJsonObject().addProperty("EnablePCStudentRemoteAudio", true);
        }
        webRTCActivity rtc = openClass("Noah Bennett", "Class 2 B English", 502);
        // With the flag, the first configure starts with audio off, and the mute tap sends a
        // second configure on the same publish handle that turns audio on.
        JsonObject publish = nth(1, "request", "publish");
        idleUntil(() -> shown(rtc, R.id.btn_mute));
        assertFalse(nth(1, "request", "configure").getAsJsonObject("body").get("audio").getAsBoolean());
        tap(rtc, R.id.btn_mute);
        JsonObject unmute = nth(2, "request", "configure");
        assertEquals(publish.get("handle_id"), unmute.get("handle_id"));
        assertTrue(unmute.getAsJsonObject("body").get("audio").getAsBoolean());
    }

    @Test
    public void leavingTheClassLeavesItsSocketSession() {
        playClass("Noah Bennett", "Class 2 B English");
        // Building the screen from the started intent through a controller lets the test run its
        // pause, stop and destroy itself.
        ActivityController<webRTCActivity> screen = Robolectric.buildActivity(webRTCActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The socket server counts one client for room 502 while the screen is open, and none once
        // it is destroyed.
        idleUntil(() -> SocketServer.clients(502) == 1);
        tap(screen.get(), R.id.btn_end_session);
        // The host ends the finished screen.
        screen.pause().stop().destroy();
        idleUntil(() -> SocketServer.clients(502) == 0);
    }

    @Test
    public void audioBridgeJoinsMutedAndTheTeacherLetsTheStudentSpeak() {
        webRTCActivity rtc = openClass("Noah Bennett", "Class 2 B English", 502);
        JsonObject configure = nth(1, "request", "configure");
        // The join that names room 2234 is located, and its session's plugin attach must be the
        // audio bridge.
        JsonObject join = last("room", "2234");
        assertEquals("janus.plugin.audiobridge", JanusServer.requests().stream().filter(m -> m.has("plugin")
                && m.get("session_id").equals(join.get("session_id"))).findFirst().get().get("plugin").getAsString());
        assertEquals("1002;;Noah Bennett", join.getAsJsonObject("body").get("display").getAsString());
        // The first configure carries an audio offer and joins muted, and the mute button stays
        // hidden.
        assertTrue(configure.getAsJsonObject("jsep").get("sdp").getAsString().contains("m=audio"));
        assertTrue(configure.getAsJsonObject("body").get("muted").getAsBoolean());
        assertFalse(shown(rtc, R.id.btn_mute));

        // Letting the student speak shows the speaking badge and the mute button, while the
        // configure it sends keeps the student muted.
        SocketServer.sendAudioBridgeNotification(502, true);
        idleUntil(() -> shown(rtc, R.id.iv_speaking_live) && shown(rtc, R.id.btn_mute));
        assertTrue(nth(2, "request", "configure").getAsJsonObject("body").get("muted").getAsBoolean());
        tap(rtc, R.id.btn_mute);
        assertTrue(nth(3, "request", "configure").getAsJsonObject("body").get("muted").getAsBoolean());
        tap(rtc, R.id.btn_mute);
        assertFalse(nth(4, "request", "configure").getAsJsonObject("body").get("muted").getAsBoolean());
        // Withdrawing speech hides both views and sends a muted configure again.
        SocketServer.sendAudioBridgeNotification(502, false);
        idleUntil(() -> !shown(rtc, R.id.iv_speaking_live) && !shown(rtc, R.id.btn_mute));
        assertTrue(nth(5, "request", "configure").getAsJsonObject("body").get("muted").getAsBoolean());
    }

    @Test
    public void chatMessagesGoThroughTheTextRoom() {
        webRTCActivity rtc = openClass("Noah Bennett", "Class 2 B English", 502);
        // After the text room join to room 3234, the chat button is shown.
        idleUntil(() -> !sent("textroom", "join").isEmpty());
        idleFor(500);
        assertEquals(3234, last("textroom", "join").get("room").getAsLong());
        assertTrue(shown(rtc, R.id.btn_live_chat));
        tap(rtc, R.id.btn_live_chat);
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.et_type_text)).setText("Good morning");
        // Text typed in the chat dialog reaches Janus as a text room message in the same room.
        chat.findViewById(R.id.btn_send_text).performClick();
        idleUntil(() -> !JanusServer.chat().isEmpty());
        assertEquals("Good morning", JanusServer.chat().get(0).get("text").getAsString());
        assertEquals(3234, last("textroom", "message").get("room").getAsLong());

        // An incoming message is added below the sent one, each under its sender, with Me standing
        // for the child.
        JanusServer.say(3234, "Grace Miller", "Welcome, Noah");
        idleUntil(() -> latestDialogText().contains("Welcome, Noah"));
        assertTrue(latestDialogText().contains("Me\nGood morning\nGrace Miller\nWelcome, Noah"));
    }
}
