/*
 * Keeps one text-room peer connection per Janus handle id in a concurrent map. Each connection is
 * made with no ICE servers and no media. After createPeerConnectionFactory, setRemoteDescription
 * applies the room's SDP, and for an offer it creates, sets and reports the local answer. The data
 * channel itself arrives from the remote side through onDataChannel. sendMessage queues text on
 * the handle's connection, and flush empties the queue in order while the channel is open. Flush
 * runs on each send, when the channel arrives and when it reaches OPEN. Incoming text goes to the
 * DataListener, and connections dropped from the map report nothing.
 */
package com.fenlerel.parent.impl.janus;

import android.content.Context;
import android.util.Log;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Text-room peer connections, one per Janus handle, carrying only the data channel that the
 * server's offer opens. Text is sent as is; text received is handed to the DataListener (the
 * text-room channel). One instance serves the whole app. Events are called on the WebRTC worker
 * thread.
 */
public class TextPeerConnectionClient {
    private static final String TAG = "TextPCClient";

    private static final TextPeerConnectionClient instance = new TextPeerConnectionClient();

    /**
     * isCurrent compares each callback's connection with the entry stored here, so clearing the
     * map or replacing an entry silences the old connection.
     */
    private final ConcurrentHashMap<BigInteger, JanusConnection> connections = new ConcurrentHashMap<>();
    private volatile PeerConnectionFactory factory;
    private volatile TextPeerConnectionParameters peerConnectionParameters;
    private volatile TextPeerConnectionEvents events;
    /**
     * Null until setDataListener is called; text that arrives before then is dropped.
     */
    private volatile DataListener dataListener;

    /** Settings of the text connections; tracing turns on the library's internal tracer. */
    public static class TextPeerConnectionParameters {
        public final boolean tracing;

        public TextPeerConnectionParameters(boolean tracing) {
            this.tracing = tracing;
        }
    }

    /** What the client reports to the screen. */
    public interface TextPeerConnectionEvents {
        /** The local answer, set locally, to be acknowledged to the text room. */
        void onTextRoomLocalDescription(SessionDescription localDescription, BigInteger handleId);

        /** The text room's offer was applied. */
        void onTextRoomRemoteDescription(SessionDescription sessionDescription, BigInteger handleId);

        void onTextRoomSignalChange();

        /** A local ICE candidate; null when gathering is complete. */
        void onTextRoomIceCandidate(IceCandidate iceCandidate, BigInteger handleId);

        void onTextRoomIceCandidatesRemoved(IceCandidate[] iceCandidates);

        void onTextRoomIceConnected();

        void onTextRoomIceDisconnected();

        void onTextRoomPeerConnectionClosed();

        void onTextRoomPeerConnectionError(String description);
    }

    /** Receives the text that arrives on a handle's data channel. */
    public interface DataListener {
        void onData(BigInteger handleId, String text);
    }

    private TextPeerConnectionClient() {
    }

    public static TextPeerConnectionClient getInstance() {
        return instance;
    }

    /** Starts a new session: earlier connections are closed, a new factory is made. */
    public void createPeerConnectionFactory(Context context, TextPeerConnectionParameters peerConnectionParameters,
                                            TextPeerConnectionEvents events) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        // The old connections are disposed before the old factory, because they were made from it.
        // Clearing the map makes their late callbacks fail isCurrent.
        for (JanusConnection jc : connections.values()) {
            jc.peerConnection.dispose();
        }
        connections.clear();
        if (factory != null) {
            factory.dispose();
        }
        // Built by the same helper as the video client, so the library's global initialization
        // runs again here with this client's tracing flag.
        factory = PeerConnectionClient.newFactory(context, peerConnectionParameters.tracing);
    }

    /** Where received text goes; set by the text-room channel. */
    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /** The connection for handleId; made on demand by setRemoteDescription too. */
    public void createPeerConnection(BigInteger handleId) {
        // Returns nothing. Without a factory, the error is only logged and no connection is made.
        connection(handleId);
    }

    /**
     * The text room's SDP for handleId. An offer is answered: the answer, once set locally, goes
     * to onTextRoomLocalDescription.
     */
    public void setRemoteDescription(final BigInteger handleId, final SessionDescription sessionDescription) {
        // Null only when no factory exists yet; the SDP is then ignored after the error is logged.
        final JanusConnection jc = connection(handleId);
        if (jc == null) {
            return;
        }
        jc.peerConnection.setRemoteDescription(new SdpStep() {
            @Override
            public void onSetSuccess() {
                if (!isCurrent(jc)) {
                    return;
                }
                events.onTextRoomRemoteDescription(sessionDescription, handleId);
                // Any type other than an offer is applied and reported, but not answered.
                if (sessionDescription.type != SessionDescription.Type.OFFER) {
                    return;
                }
                jc.peerConnection.createAnswer(new SdpStep() {
                    @Override
                    public void onCreateSuccess(final SessionDescription answer) {
                        jc.peerConnection.setLocalDescription(new SdpStep() {
                            @Override
                            public void onSetSuccess() {
                                if (isCurrent(jc)) {
                                    events.onTextRoomLocalDescription(answer, handleId);
                                }
                            }
                        }, answer);
                    }
                }, new MediaConstraints());
            }
        }, sessionDescription);
    }

    /**
     * Sends text on the data channel of handleId. Text given before the channel is open is kept
     * and sent, in order, when it opens.
     */
    public void sendMessage(String text, BigInteger handleId) {
        // A null handle is checked first because ConcurrentHashMap.get throws on a null key. Text
        // for an unknown handle is logged and dropped.
        JanusConnection jc = handleId == null ? null : connections.get(handleId);
        if (jc == null) {
            Log.e(TAG, "sendMessage: no connection for handle " + handleId);
            return;
        }
        // Text always joins the queue first, even when the channel is open, so it cannot overtake
        // messages still waiting there.
        synchronized (jc.pendingMessages) {
            jc.pendingMessages.add(text);
        }
        flush(jc);
    }

    /**
     * Without a channel, or with one not OPEN, the queue is left as it is for a later flush.
     */
    private void flush(JanusConnection jc) {
        DataChannel channel = jc.dataChannel;
        if (channel == null || channel.state() != DataChannel.State.OPEN) {
            return;
        }
        // The lock is held while sending, so a flush on the caller's thread and one on the worker
        // thread cannot send the same head twice or out of order.
        synchronized (jc.pendingMessages) {
            while (!jc.pendingMessages.isEmpty()) {
                String text = jc.pendingMessages.get(0);
                // If send fails, the head stays queued and the flush stops. The next sendMessage,
                // OPEN transition or new channel retries it. Example: with ["a","b"] queued, "a"
                // is sent and removed; if "b" fails, the queue is left as ["b"].
                if (!channel.send(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false))) {
                    return;
                }
                // The head is removed only after a successful send.
                jc.pendingMessages.remove(0);
            }
        }
    }

    /**
     * Returns the stored connection for the handle, or makes, stores and returns a new one.
     */
    private JanusConnection connection(BigInteger handleId) {
        JanusConnection jc = connections.get(handleId);
        if (jc != null) {
            return jc;
        }
        PeerConnectionFactory currentFactory = factory;
        if (currentFactory == null) {
            Log.e(TAG, "No factory: createPeerConnectionFactory was not called");
            return null;
        }
        jc = new JanusConnection();
        jc.handleId = handleId;
        jc.peerConnection = currentFactory.createPeerConnection(
                new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()), new PCObserver(jc));
        connections.put(handleId, jc);
        return jc;
    }

    private boolean isCurrent(JanusConnection jc) {
        return connections.get(jc.handleId) == jc;
    }

    /**
     * Unlike the video client, a failed step is only reported to the events; nothing is posted to
     * the main thread.
     */
    private abstract class SdpStep implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            if (events != null) {
                events.onTextRoomPeerConnectionError("createSDP error: " + error);
            }
        }

        @Override
        public void onSetFailure(String error) {
            if (events != null) {
                events.onTextRoomPeerConnectionError("setSDP error: " + error);
            }
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        private final JanusConnection jc;

        PCObserver(JanusConnection jc) {
            this.jc = jc;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            // Only the fact of a change is reported; the new signaling state is not passed on.
            if (isCurrent(jc)) {
                events.onTextRoomSignalChange();
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            if (!isCurrent(jc)) {
                return;
            }
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onTextRoomIceConnected();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onTextRoomIceDisconnected();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                events.onTextRoomPeerConnectionError("ICE connection failed.");
            } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
                events.onTextRoomPeerConnectionClosed();
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            if (newState == PeerConnection.IceGatheringState.COMPLETE && isCurrent(jc)) {
                events.onTextRoomIceCandidate(null, jc.handleId);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            if (isCurrent(jc)) {
                events.onTextRoomIceCandidate(candidate, jc.handleId);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // A text room sends no media.
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            // The channel is stored before its observer is registered, so a flush triggered by the
            // observer can already find it.
            jc.dataChannel = dataChannel;
            dataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                    // The transition to OPEN sends whatever was queued before the channel could
                    // carry it.
                    if (dataChannel.state() == DataChannel.State.OPEN) {
                        flush(jc);
                    }
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    // The listener is read once, so it cannot change between the null check and
                    // the call.
                    DataListener listener = dataListener;
                    if (buffer.binary || listener == null || !isCurrent(jc)) {
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    byte[] bytes = new byte[data.remaining()];
                    data.get(bytes);
                    listener.onData(jc.handleId, new String(bytes, StandardCharsets.UTF_8));
                }
            });
            // The channel may already be open when it is handed over, and then no OPEN transition
            // follows, so the queue is flushed here as well.
            flush(jc);
        }
    }
}
