// Stands in for the school's Socket.IO server of the live class, which cannot be reached here: the class screen
// joins it with "vroomsession", and the teacher's commands go out when the methods below are called.
package replacement;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Socket.IO (Engine.IO 3) on 127.0.0.1:{@code socketPort} of the data file (server-api.md §15.4). A client that
 * emits {@code vroomsession} {"vroomSessionId":N} joins room N and gets an acknowledgement object; each send method
 * emits one teacher's event with its payload to the clients of that room.
 */
public final class SocketServer {
    static final String STOPPER = "replacement.SocketServer.stopper";
    private static SocketIOServer running;
    private static final List<Integer> sessions = new CopyOnWriteArrayList<>();

    private SocketServer() {
    }

    /** Starts the server (idempotent). */
    public static synchronized void start() {
        if (running != null) return;
        Servers.takeOver(STOPPER, SocketServer::stop);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(SchoolServer.store().get("socketPort").getAsInt());
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(config);
        server.addEventListener("vroomsession", Map.class, (client, data, ack) -> {
            int room = ((Number) data.get("vroomSessionId")).intValue();
            client.joinRoom(String.valueOf(room));
            sessions.add(room);
            if (ack.isAckRequested()) ack.sendAckData(payload(room, "status", "joined"));
        });
        server.start();
        running = server;
        System.out.println("[socket.io] listening on http://127.0.0.1:" + config.getPort());
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) {
        start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.stop();
            running = null;
        }
    }

    /** Disconnects every client and forgets the sessions joined. */
    public static synchronized void reset() {
        if (running != null) running.getAllClients().forEach(c -> c.disconnect());
        sessions.clear();
    }

    /** The vroomSessionId of every vroomsession received, in order. */
    public static List<Integer> sessions() {
        return new ArrayList<>(sessions);
    }

    /** How many clients are connected to room N now. */
    public static int clients(int vRoomRecId) {
        return running.getRoomOperations(String.valueOf(vRoomRecId)).getClients().size();
    }

    public static void sendWebRTCModeDetails(int vRoomRecId, long feedId, long privateId) {
        send("sendWebRTCModeDetails", payload(vRoomRecId, "WebRTCFeedId", feedId, "WebRTCPrivateId", privateId));
    }

    /** A video-room command: MUTEALL, UNMUTEALL or ENDVIDEO. */
    public static void sendCommonSocketEvent(int vRoomRecId, String eventMessage) {
        send("sendCommonSocketEvent", payload(vRoomRecId, "EventTo", "ALL", "EventType", "VIDEOROOM", "EventMessage", eventMessage));
    }

    public static void sendQuestionDetails(int vRoomRecId, Integer... questionIds) {
        send("sendQuestionDetails", payload(vRoomRecId, "QuestionIds", Arrays.asList(questionIds),
                "PushText", "Question from the teacher", "PushRecId", questionIds[0], "Delay", 3));
    }

    public static void sendScreenShareNotification(int vRoomRecId, boolean enabled) {
        send("sendScreenShareNotification", payload(vRoomRecId, "IsEnabled", enabled ? "True" : "False",
                "Message", enabled ? "Screen sharing started" : "Screen sharing stopped"));
    }

    /** Turns the student's speaking over the audio bridge on or off. */
    public static void sendAudioBridgeNotification(int vRoomRecId, boolean enabled) {
        send("sendAudioBridgeNotification", payload(vRoomRecId, "IsEnabled", enabled ? "True" : "False",
                "Message", enabled ? "You may speak" : "Speaking is off"));
    }

    private static Map<String, Object> payload(int vRoomRecId, Object... keysAndValues) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("VRoomRecId", vRoomRecId);
        for (int i = 0; i < keysAndValues.length; i += 2) payload.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return payload;
    }

    private static synchronized void send(String event, Map<String, Object> payload) {
        running.getRoomOperations(String.valueOf(payload.get("VRoomRecId"))).sendEvent(event, payload);
    }
}
