// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data channel is a pipe whose far end belongs to the host (a test or a replacement server in
 * the same JVM). What the app sends is kept in getSentMessages() and handed to every registered
 * RemoteEnd; the host answers with deliverFromRemote(text), which reaches the app's Observer as a
 * text Buffer. All observer and RemoteEnd calls run on the factory's worker thread.
 */
public class DataChannel {

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    /**
     * Host side: the far end of every data channel in this JVM. remoteDescription is the SDP text
     * of the remote description of the channel's connection (for a channel the remote offer
     * announced, the offer the host wrote), so the host can tell which of its connections the
     * channel belongs to.
     */
    public interface RemoteEnd {
        void onOpen(DataChannel channel, String remoteDescription);

        void onMessage(DataChannel channel, String text);

        void onClose(DataChannel channel);
    }

    private static final List<RemoteEnd> remoteEnds = new CopyOnWriteArrayList<>();

    /** Host side: adds a far end; it hears about channels that open from now on. */
    public static void addRemoteEnd(RemoteEnd remoteEnd) {
        remoteEnds.add(remoteEnd);
    }

    public static void removeRemoteEnd(RemoteEnd remoteEnd) {
        remoteEnds.remove(remoteEnd);
    }

    private final PeerConnectionFactory factory;
    private final PeerConnection peerConnection;
    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private final List<String> sentMessages = new CopyOnWriteArrayList<>();
    /** Messages from the far end that arrived before an observer was registered (worker thread). */
    private final List<Buffer> undelivered = new ArrayList<>();

    DataChannel(PeerConnectionFactory factory, PeerConnection peerConnection, String label) {
        this.factory = factory;
        this.peerConnection = peerConnection;
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
        factory.post(() -> {
            Observer current = this.observer;
            if (current != null) {
                for (Buffer buffer : undelivered) {
                    current.onMessage(buffer);
                }
                undelivered.clear();
            }
        });
    }

    /** Returns false, sending nothing, unless the channel is open. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        sentMessages.add(text);
        factory.post(() -> {
            for (RemoteEnd remoteEnd : remoteEnds) {
                remoteEnd.onMessage(this, text);
            }
        });
        return true;
    }

    /**
     * Host side: hands text from the far end to the app's observer as a text Buffer. Returns false,
     * delivering nothing, unless the channel is open.
     */
    public boolean deliverFromRemote(String text) {
        if (state != State.OPEN) {
            return false;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        factory.post(() -> {
            if (state != State.OPEN) {
                return;
            }
            Buffer buffer = new Buffer(ByteBuffer.wrap(bytes), false);
            Observer current = observer;
            if (current != null) {
                current.onMessage(buffer);
            } else {
                undelivered.add(buffer);
            }
        });
        return true;
    }

    /** Host side: every text the app sent on this channel, oldest first. */
    public List<String> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    /** Worker thread: CONNECTING to OPEN, before the app's observer is registered. */
    void markOpen() {
        changeState(State.OPEN);
    }

    /** Worker thread: tells the far ends that the channel is open. */
    void announceOpen() {
        SessionDescription remote = peerConnection.getRemoteDescription();
        String remoteDescription = remote == null ? null : remote.description;
        for (RemoteEnd remoteEnd : remoteEnds) {
            remoteEnd.onOpen(this, remoteDescription);
        }
    }

    /** Worker thread: to CLOSED, telling the app's observer and the far ends. */
    void closeNow() {
        if (state == State.CLOSED) {
            return;
        }
        changeState(State.CLOSING);
        changeState(State.CLOSED);
        for (RemoteEnd remoteEnd : remoteEnds) {
            remoteEnd.onClose(this);
        }
    }

    private void changeState(State next) {
        state = next;
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
    }
}
