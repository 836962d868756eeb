// Stands in for the school's Janus WebRTC gateway, which cannot be reached here: its signalling over WebSocket
// (subprotocol janus-protocol) with the video room, audio bridge and text room plugins; no media flows.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;
import org.webrtc.DataChannel;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Janus signalling (server-api.md §15.2, §15.3) on 127.0.0.1:{@code janusPort} of the data file: sessions, handles,
 * keepalive, trickle, detach, session timeout; {@code janus.plugin.videoroom} (publishers, subscribers with an offer, start,
 * configure, switch), {@code janus.plugin.audiobridge} (join, configure) and {@code janus.plugin.textroom} (setup
 * offer, ack; join and messages over the data channel, which the org.webrtc stand-in hands to this server as its
 * far end). Rooms, pins and the teacher's feed come from the school server's {@code vroomConfigurations}. The SDP
 * it writes names the handle in its "o=" line. Static API like SchoolServer: start(), reset(), accessors.
 */
public final class JanusServer {
    static final String STOPPER = "replacement.JanusServer.stopper";
    private static WebSocketServer running;
    private static final List<JsonObject> received = new ArrayList<>();
    private static final List<JsonObject> chat = new ArrayList<>();
    private static final Map<Long, WebSocket> sessions = new HashMap<>();
    private static final Map<Long, Handle> handles = new LinkedHashMap<>();
    private static final Map<Long, Long> extraFeeds = new LinkedHashMap<>();   // feed -> room
    private static final Pattern ORIGIN = Pattern.compile("o=- (\\d+) ");

    private static final class Handle {
        final long id, session;
        final String plugin;
        final WebSocket conn;
        long room, feed;
        String display = "", username;
        boolean publisher, published, muted;
        DataChannel channel;

        Handle(long id, long session, String plugin, WebSocket conn) {
            this.id = id;
            this.session = session;
            this.plugin = plugin;
            this.conn = conn;
        }
    }

    private static final DataChannel.RemoteEnd FAR_END = new DataChannel.RemoteEnd() {
        @Override
        public void onOpen(DataChannel channel, String remoteDescription) {
            opened(channel, remoteDescription);
        }

        @Override
        public void onMessage(DataChannel channel, String text) {
            onData(channel, text);
        }

        @Override
        public void onClose(DataChannel channel) {
        }
    };

    private JanusServer() {
    }

    /** Starts the server (idempotent). */
    public static synchronized void start() {
        if (running != null) return;
        Servers.takeOver(STOPPER, JanusServer::stop);
        int port = SchoolServer.store().get("janusPort").getAsInt();
        CountDownLatch up = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port), Collections.singletonList(
                new Draft_6455(Collections.emptyList(), Collections.singletonList(new Protocol("janus-protocol"))))) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed(conn); }
            @Override public void onMessage(WebSocket conn, String text) { JanusServer.onMessage(conn, text); }
            @Override public void onError(WebSocket conn, Exception e) { System.out.println("[janus] " + e); }
            @Override public void onStart() { up.countDown(); }
        };
        server.setReuseAddr(true);
        server.start();
        try {
            if (!up.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("janus server did not start");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        running = server;
        DataChannel.addRemoteEnd(FAR_END);
        System.out.println("[janus] listening on ws://127.0.0.1:" + port);
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) {
        start();
    }

    public static synchronized void stop() {
        if (running == null) return;
        DataChannel.removeRemoteEnd(FAR_END);
        try {
            running.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = null;
    }

    /** Closes every connection and forgets sessions, handles, added feeds and what was received. */
    public static synchronized void reset() {
        if (running != null) running.getConnections().forEach(WebSocket::close);
        received.clear();
        chat.clear();
        sessions.clear();
        handles.clear();
        extraFeeds.clear();
    }

    /** Every message received (WebSocket requests, and text-room requests from data channels), oldest first. */
    public static synchronized List<JsonObject> requests() {
        return new ArrayList<>(received);
    }

    /** The received messages whose field (top level, or in "body") has the value, e.g. ("request", "join"). */
    public static synchronized List<JsonObject> find(String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : received) {
            if (value.equals(str(m, field)) || m.has("body") && value.equals(str(m.getAsJsonObject("body"), field))) out.add(m);
        }
        return out;
    }

    /** Text-room messages relayed so far: {"textroom":"message","room","from","date","text"}. */
    public static synchronized List<JsonObject> chat() {
        return new ArrayList<>(chat);
    }

    /** The teacher publishes another feed in a video room (a shared screen, say). */
    public static synchronized void addFeed(long room, long feed) {
        extraFeeds.put(feed, room);
    }

    /** Someone else in a text room writes: the text reaches every participant there. */
    public static synchronized void say(long room, String from, String text) {
        relay(room, from, text, null);
    }

    /**
     * The session times out, as when no keepalive came for 60 s: its handles are detached ("detached" for each), then
     * a "timeout" notice; later requests on it are answered "No such session".
     */
    public static synchronized void timeOut(long session) {
        // Sessions here expire only through this call, because no timer runs and keepalives reset
        // nothing. Janus itself destroys a session after its idle timeout, which is 60 s by
        // default.
        WebSocket conn = sessions.remove(session);
        if (conn == null) return;
        handles.values().removeIf(h -> {
            if (h.session != session) return false;
            JsonObject detached = reply("detached", null, session);
            detached.addProperty("sender", h.id);
            send(conn, detached);
            return true;
        });
        send(conn, reply("timeout", null, session));
    }

    // ---------------------------------------------------------------- Janus core

    private static synchronized void closed(WebSocket conn) {
        handles.values().removeIf(h -> h.conn == conn);
        sessions.values().removeIf(c -> c == conn);
    }

    private static synchronized void onMessage(WebSocket conn, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        received.add(m);
        String tx = str(m, "transaction");
        long sessionId = num(m, "session_id");
        Handle h = handles.get(num(m, "handle_id"));
        String janus = str(m, "janus");
        if (janus.equals("create")) {
            long id = newId();
            sessions.put(id, conn);
            send(conn, success(tx, id));
        } else if (sessions.get(sessionId) != conn) {
            send(conn, error(tx, 458, "No such session " + sessionId));
        } else if (janus.equals("keepalive") || janus.equals("trickle")) {
            send(conn, reply("ack", tx, sessionId));
        } else if (janus.equals("attach")) {
            String plugin = str(m, "plugin");
            if (!plugin.matches("janus\\.plugin\\.(videoroom|audiobridge|textroom)")) {
                send(conn, error(tx, 460, "No such plugin"));
                return;
            }
            Handle handle = new Handle(newId(), sessionId, plugin, conn);
            handles.put(handle.id, handle);
            send(conn, success(tx, handle.id));
        } else if (h == null || h.session != sessionId) {
            send(conn, error(tx, 459, "No such handle in session"));
        } else if (janus.equals("detach")) {
            handles.remove(h.id);
            send(conn, reply("success", tx, sessionId));
        } else if (janus.equals("message")) {
            send(conn, reply("ack", tx, sessionId));
            JsonObject jsep = m.has("jsep") ? m.getAsJsonObject("jsep") : null;
            plugin(h, tx, m.getAsJsonObject("body"), jsep == null ? null : str(jsep, "sdp"));
        } else {
            send(conn, error(tx, 453, "Unknown request '" + janus + "'"));
        }
    }

    // ---------------------------------------------------------------- plugins

    private static void plugin(Handle h, String tx, JsonObject body, String sdp) {
        String kind = h.plugin.substring("janus.plugin.".length());
        String request = str(body, "request");
        JsonObject data = new JsonObject();
        data.addProperty(kind, "event");
        long room = body.has("room") ? num(body, "room") : h.room;
        data.addProperty("room", room);
        String jsepType = null, jsepSdp = null;
        switch (kind + "/" + request) {
            case "videoroom/join":
            case "audiobridge/join": {
                boolean video = kind.equals("videoroom");
                JsonObject config = config(video ? "VideoRoomName" : "AudioBridgeName", room);
                if (config == null) {
                    fail(data, video ? 426 : 485, "No such room (" + room + ")");
                } else if (!str(config, video ? "VideoRoomPassCode" : "AudioBridgePasscode").equals(str(body, "pin"))) {
                    fail(data, video ? 433 : 487, "Unauthorized (wrong pin)");
                } else if (!video || str(body, "ptype").equals("publisher")) {
                    h.room = room;
                    h.display = str(body, "display");
                    h.publisher = true;
                    h.feed = newId();
                    data.addProperty(kind, "joined");
                    data.addProperty("id", h.feed);
                    data.add(video ? "publishers" : "participants", others(h));
                } else if (!feeds(room).containsKey(num(body, "feed"))) {
                    fail(data, 428, "No such feed (" + num(body, "feed") + ")");
                } else {
                    h.room = room;
                    h.feed = num(body, "feed");
                    data.addProperty(kind, "attached");
                    data.addProperty("id", h.feed);
                    data.addProperty("display", feeds(room).get(h.feed));
                    jsepType = "offer";
                    jsepSdp = sdp(h.id, body.has("audio") && body.get("audio").getAsBoolean()
                            ? "audio sendonly,video sendonly,application" : "video sendonly,application");
                }
                break;
            }
            case "videoroom/publish":
            case "videoroom/configure":
            case "audiobridge/configure":
                if (!h.publisher) {
                    fail(data, kind.equals("videoroom") ? 432 : 484, "Not a publisher / not in a room");
                    break;
                }
                // Publishing here notifies no other handle, so the others see this feed only in
                // what later joins return. Janus sends the room's other participants a
                // "publishers" event right away.
                h.published |= request.equals("publish");
                if (body.has("muted")) h.muted = body.get("muted").getAsBoolean();
                data.addProperty(kind.equals("videoroom") ? "configured" : "result", "ok");
                if (sdp != null) {
                    jsepType = "answer";
                    jsepSdp = answer(h.id, sdp, kind.equals("audiobridge"));
                }
                break;
            case "videoroom/start":
                data.addProperty("started", "ok");
                break;
            case "videoroom/switch":
                if (!feeds(h.room).containsKey(num(body, "feed"))) {
                    fail(data, 428, "No such feed (" + num(body, "feed") + ")");
                    break;
                }
                h.feed = num(body, "feed");
                data.addProperty("switched", "ok");
                data.addProperty("id", h.feed);
                break;
            case "textroom/setup":
                data.addProperty("result", "ok");
                jsepType = "offer";
                jsepSdp = sdp(h.id, "application");
                break;
            case "textroom/ack":
                data.addProperty(kind, "success");
                break;
            default:
                fail(data, 499, "Unsupported request '" + request + "'");
        }
        JsonObject event = reply("event", tx, h.session);
        event.addProperty("sender", h.id);
        JsonObject pluginData = new JsonObject();
        pluginData.addProperty("plugin", h.plugin);
        pluginData.add("data", data);
        event.add("plugindata", pluginData);
        if (jsepSdp != null) {
            JsonObject jsep = new JsonObject();
            jsep.addProperty("type", jsepType);
            jsep.addProperty("sdp", jsepSdp);
            event.add("jsep", jsep);
        }
        // No "webrtcup" event ever follows, because no PeerConnection is set up. Janus sends one
        // to the handle once ICE and DTLS complete.
        send(h.conn, event);
        // The "media" event with receiving true goes out right after "start", with no packets
        // behind it. Janus sends it only when media actually starts arriving.
        if (data.has("started")) {
            JsonObject media = reply("media", null, h.session);
            media.addProperty("sender", h.id);
            media.addProperty("type", "video");
            media.addProperty("receiving", true);
            send(h.conn, media);
        }
    }

    private static void fail(JsonObject data, int code, String error) {
        data.addProperty("error_code", code);
        data.addProperty("error", error);
    }

    /** A room's plugin configuration: the vroomConfigurations entry whose key names the room. */
    private static JsonObject config(String key, long room) {
        for (JsonElement e : SchoolServer.store().getAsJsonArray("vroomConfigurations")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has(key) && c.get(key).getAsLong() == room) return c;
        }
        return null;
    }

    /** Feeds published in a video room, each with its display: the teacher's, added ones, then participants'. */
    private static Map<Long, String> feeds(long room) {
        Map<Long, String> feeds = new LinkedHashMap<>();
        JsonObject config = config("VideoRoomName", room);
        if (config != null && config.has("WebRTCFeedId")) feeds.put(config.get("WebRTCFeedId").getAsLong(), "Teacher");
        extraFeeds.forEach((feed, r) -> { if (r == room) feeds.put(feed, "Teacher screen"); });
        for (Handle o : handles.values()) {
            if (o.published && o.room == room && o.plugin.endsWith("videoroom")) feeds.put(o.feed, o.display);
        }
        return feeds;
    }

    /** The other publishers of a video room, or the other participants of an audio bridge. */
    private static JsonArray others(Handle h) {
        JsonArray out = new JsonArray();
        if (h.plugin.endsWith("videoroom")) {
            feeds(h.room).forEach((feed, display) -> {
                if (feed != h.feed) out.add(entry(feed, display, null));
            });
        } else {
            for (Handle o : handles.values()) {
                if (o != h && o.publisher && o.room == h.room && o.plugin.equals(h.plugin)) out.add(entry(o.feed, o.display, o.muted));
            }
        }
        return out;
    }

    private static JsonObject entry(long id, String display, Boolean muted) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("display", display);
        if (muted != null) o.addProperty("muted", muted);
        return o;
    }

    // ---------------------------------------------------------------- text room (data channel)

    private static synchronized void opened(DataChannel channel, String remoteDescription) {
        Matcher origin = ORIGIN.matcher(remoteDescription == null ? "" : remoteDescription);
        Handle h = origin.find() ? handles.get(Long.parseLong(origin.group(1))) : null;
        if (h != null) h.channel = channel;
    }

    private static synchronized void onData(DataChannel channel, String text) {
        Handle h = null;
        for (Handle o : handles.values()) if (o.channel == channel && o.plugin.endsWith("textroom")) h = o;
        if (h == null) return;
        JsonObject reply = new JsonObject();
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            reply.addProperty("textroom", "error");
            reply.addProperty("error_code", 411);
            reply.addProperty("error", "Invalid JSON");
            channel.deliverFromRemote(reply.toString());
            return;
        }
        received.add(m);
        reply.addProperty("transaction", str(m, "transaction"));
        reply.addProperty("textroom", "success");
        String request = str(m, "textroom");
        JsonObject config = config("TextChatRoomName", num(m, "room"));
        if (config == null || request.equals("message") && h.username == null) {
            fail(reply, 417, "No such room (" + num(m, "room") + ")");
        } else if (request.equals("join")) {
            if (!str(config, "TextRoomPassCode").equals(str(m, "pin"))) {
                fail(reply, 419, "Unauthorized (wrong pin)");
            } else {
                h.room = num(m, "room");
                h.username = str(m, "username");
                h.display = str(m, "display");
                JsonArray participants = new JsonArray();
                for (Handle o : handles.values()) {
                    if (o != h && o.username != null && o.room == h.room) {
                        JsonObject p = new JsonObject();
                        p.addProperty("username", o.username);
                        p.addProperty("display", o.display);
                        participants.add(p);
                    }
                }
                reply.add("participants", participants);
            }
        } else if (request.equals("message")) {
            relay(h.room, h.username, str(m, "text"), h);
        } else {
            fail(reply, 412, "Unsupported request '" + request + "'");
        }
        if (reply.has("error")) reply.addProperty("textroom", "error");
        channel.deliverFromRemote(reply.toString());
    }

    private static void relay(long room, String from, String text, Handle sender) {
        JsonObject message = new JsonObject();
        message.addProperty("textroom", "message");
        message.addProperty("room", room);
        message.addProperty("from", from);
        message.addProperty("date", java.time.Instant.now().toString());
        message.addProperty("text", text);
        chat.add(message);
        for (Handle o : handles.values()) {
            if (o != sender && o.username != null && o.room == room && o.channel != null) o.channel.deliverFromRemote(message.toString());
        }
    }

    // ---------------------------------------------------------------- SDP and JSON

    /** SDP text naming the handle; sections are "kind direction" (application: kind alone), comma-separated. */
    private static String sdp(long handle, String sections) {
        // The SDP written here has no a=fingerprint line, which Janus always includes, and its
        // candidates point at fixed local ports where nothing listens, so a real WebRTC stack
        // could not set up DTLS from it.
        StringBuilder s = new StringBuilder("v=0\r\no=- " + handle + " 1 IN IP4 127.0.0.1\r\ns=Janus\r\nt=0 0\r\n");
        int mid = 0;
        for (String section : sections.split(",")) {
            String[] kindDir = section.split(" ");
            String kind = kindDir[0];
            s.append("m=").append(kind).append(kind.equals("application") ? " 9 UDP/DTLS/SCTP webrtc-datachannel"
                    : kind.equals("audio") ? " 9 UDP/TLS/RTP/SAVPF 111" : " 9 UDP/TLS/RTP/SAVPF 96").append("\r\n")
                    .append("c=IN IP4 127.0.0.1\r\na=ice-ufrag:jnus\r\na=ice-pwd:replacementjanusicepwd00\r\na=mid:")
                    .append(mid).append("\r\n")
                    .append(kind.equals("application") ? "a=sctp-port:5000" : "a=" + kindDir[1] + "\r\na=rtcp-mux").append("\r\n")
                    .append("a=candidate:1 1 udp 2015363327 127.0.0.1 ").append(20000 + mid++).append(" typ host\r\n");
        }
        return s.toString();
    }

    /** The answer to a client's offer: its sections in order, receiving what it sends (a bridge also sends back). */
    private static String answer(long handle, String offer, boolean bridge) {
        List<String> sections = new ArrayList<>();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(line.substring(2, line.indexOf(' ')) + " sendrecv");
            } else if (!sections.isEmpty() && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                String kind = sections.get(sections.size() - 1).split(" ")[0];
                String dir = line.equals("a=sendonly") ? "recvonly" : line.equals("a=sendrecv") ? (bridge ? "sendrecv" : "recvonly") : "inactive";
                sections.set(sections.size() - 1, kind + " " + dir);
            }
        }
        return sdp(handle, String.join(",", sections).replace("application sendrecv", "application"));
    }

    private static JsonObject reply(String janus, String tx, long sessionId) {
        JsonObject o = new JsonObject();
        o.addProperty("janus", janus);
        o.addProperty("session_id", sessionId);
        if (tx != null) o.addProperty("transaction", tx);
        return o;
    }

    private static JsonObject success(String tx, long id) {
        JsonObject o = new JsonObject();
        o.addProperty("janus", "success");
        o.addProperty("transaction", tx);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String tx, int code, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("janus", "error");
        o.addProperty("transaction", tx);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("reason", reason);
        o.add("error", error);
        return o;
    }

    private static void send(WebSocket conn, JsonObject message) {
        if (conn.isOpen()) conn.send(message.toString());
    }

    private static long newId() {
        return ThreadLocalRandom.current().nextLong(1L << 40, 1L << 52);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
