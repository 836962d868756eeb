package com.fenlerel.parent.impl.janus;

import android.content.Context;
import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Audio-bridge peer connections, one per Janus handle: the local microphone is sent and the
 * room's mix received. One instance serves the whole app. Events are called on the WebRTC worker
 * thread.
 */
public class AudioBridgePeerConnectionClient {
    /**
     * Aggregates the audio-bridge connections of the whole app in one eager singleton, each keyed
     * by its Janus handle id. createPeerConnectionFactory must come first; createPeerConnection
     * otherwise throws IllegalStateException. Then createOffer leads to
     * onAudioBridgeLocalDescription, and the answer is given to setRemoteDescription. Every
     * asynchronous callback first checks that its connection is still the one mapped to its
     * handle, so a replaced or cleared connection reports nothing. The settings, the events sink,
     * the factory and the ICE servers are volatile fields, read by the WebRTC worker threads.
     */
    private static final String TAG = "AudioBridgePCClient";
    /**
     * The id given to each local microphone track.
     */
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    /**
     * The stream id the local track is added under.
     */
    public static final String STREAM_ID = "ARDAMS";

    private static final AudioBridgePeerConnectionClient instance = new AudioBridgePeerConnectionClient();

    /**
     * At most one connection per handle; putting a new one disposes the one it replaces.
     */
    private final ConcurrentHashMap<BigInteger, JanusConnection> connections = new ConcurrentHashMap<>();
    private volatile PeerConnectionFactory factory;
    /**
     * Empty until the first createPeerConnectionFactory call.
     */
    private volatile List<PeerConnection.IceServer> iceServers = Collections.emptyList();
    private volatile AudioBridgePeerConnectionParameters peerConnectionParameters;
    private volatile AudioBridgePeerConnectionEvents events;

    /** Same settings as PeerConnectionClient.PeerConnectionParameters; only audio ones apply. */
    public static class AudioBridgePeerConnectionParameters extends PeerConnectionClient.PeerConnectionParameters {
        public AudioBridgePeerConnectionParameters(boolean tracing, int videoWidth, int videoHeight, int videoFps,
                                                   String videoCodec, boolean videoCodecHwAcceleration, int audioStartBitrate,
                                                   String audioCodec, boolean noAudioProcessing, boolean aecDump,
                                                   boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInNS) {
            super(tracing, videoWidth, videoHeight, videoFps, videoCodec, videoCodecHwAcceleration, audioStartBitrate,
                    audioCodec, noAudioProcessing, aecDump, useOpenSLES, disableBuiltInAEC, disableBuiltInNS);
        }
    }

    /** What the client reports. */
    public interface AudioBridgePeerConnectionEvents {
        /** The bridge offer, set locally, to be sent with "configure". */
        void onAudioBridgeLocalDescription(SessionDescription localDescription, BigInteger handleId);

        /** The bridge's answer was applied. */
        void onAudioBridgeRemoteDescription(SessionDescription remoteDescription, BigInteger handleId);

        /** A local ICE candidate; null when gathering is complete. */
        void onAudioBridgeIceCandidate(IceCandidate iceCandidate, BigInteger handleId);

        void onAudioBridgeIceCandidatesRemoved(IceCandidate[] iceCandidates);

        void onAudioBridgeIceConnected();

        void onAudioBridgeIceDisconnected();
    }

    private AudioBridgePeerConnectionClient() {
    }

    public static AudioBridgePeerConnectionClient getInstance() {
        return instance;
    }

    /** Starts a new session: earlier connections are closed, a new factory is made. */
    public void createPeerConnectionFactory(String turnServerUri, String turnServerUserName, String turnServerPassword,
                                            EglBase.Context eglContext, Context context,
                                            AudioBridgePeerConnectionParameters peerConnectionParameters,
                                            AudioBridgePeerConnectionEvents events) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        // Connections from the previous session are disposed and dropped before their factory is
        // disposed, so isCurrent turns false for any late callbacks they still raise.
        for (JanusConnection jc : connections.values()) {
            jc.peerConnection.dispose();
        }
        connections.clear();
        if (factory != null) {
            factory.dispose();
        }
        factory = PeerConnectionClient.newFactory(context, peerConnectionParameters.tracing);
        iceServers = PeerConnectionClient.turnServers(turnServerUri, turnServerUserName, turnServerPassword);
    }

    /** The bridge connection for handleId, sending a local audio track. */
    public void createPeerConnection(EglBase.Context eglContext, BigInteger handleId) {
        // The volatile field is read once, so the whole method uses the same factory even if
        // another session starts meanwhile.
        PeerConnectionFactory currentFactory = factory;
        if (currentFactory == null) {
            throw new IllegalStateException("createPeerConnectionFactory was not called");
        }
        JanusConnection jc = new JanusConnection();
        jc.handleId = handleId;
        jc.peerConnection = currentFactory.createPeerConnection(
                new PeerConnection.RTCConfiguration(new ArrayList<>(iceServers)), new PCObserver(jc));
        AudioSource audioSource = currentFactory.createAudioSource(new MediaConstraints());
        jc.localAudioTrack = currentFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        jc.localAudioTrack.setEnabled(true);
        jc.peerConnection.addTrack(jc.localAudioTrack, Collections.singletonList(STREAM_ID));
        // The new connection is registered before the old one is disposed, so the old one's
        // remaining callbacks already fail isCurrent.
        JanusConnection old = connections.put(handleId, jc);
        if (old != null) {
            old.peerConnection.dispose();
        }
    }

    /** Offer (audio sent and received); once set locally it goes to onAudioBridgeLocalDescription. */
    public void createOffer(final BigInteger handleId) {
        final JanusConnection jc = connections.get(handleId);
        if (jc == null) {
            Log.e(TAG, "createOffer: no connection for handle " + handleId);
            return;
        }
        MediaConstraints constraints = new MediaConstraints();
        // Receives audio and asks for no video; the track added in createPeerConnection sends the
        // microphone.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        jc.peerConnection.createOffer(new SdpStep() {
            @Override
            public void onCreateSuccess(final SessionDescription offer) {
                jc.peerConnection.setLocalDescription(new SdpStep() {
                    @Override
                    public void onSetSuccess() {
                        // If createPeerConnection replaced this connection while the offer was
                        // being made, the offer is dropped instead of reported.
                        if (isCurrent(jc)) {
                            events.onAudioBridgeLocalDescription(offer, handleId);
                        }
                    }
                }, offer);
            }
        }, constraints);
    }

    /** The bridge's answer for handleId; reported to onAudioBridgeRemoteDescription once applied. */
    public void setRemoteDescription(final BigInteger handleId, final SessionDescription sessionDescription) {
        final JanusConnection jc = connections.get(handleId);
        if (jc == null) {
            Log.e(TAG, "setRemoteDescription: no connection for handle " + handleId);
            return;
        }
        jc.peerConnection.setRemoteDescription(new SdpStep() {
            @Override
            public void onSetSuccess() {
                if (isCurrent(jc)) {
                    events.onAudioBridgeRemoteDescription(sessionDescription, handleId);
                }
            }
        }, sessionDescription);
    }

    /** Mutes the received mix of handleId; null means every bridge connection. */
    public void stopAudioPlayout(BigInteger handleId) {
        // A handle with no connection selects nothing, so the call does nothing.
        for (JanusConnection jc : select(handleId)) {
            // Null until onAddStream has delivered a remote stream with audio, so muting before
            // then has no effect.
            if (jc.remoteAudioTrack != null) {
                jc.remoteAudioTrack.setEnabled(false);
            }
        }
    }

    /** Mutes the microphone of handleId; null means every bridge connection. */
    public void stopAudioRecording(BigInteger handleId) {
        for (JanusConnection jc : select(handleId)) {
            if (jc.localAudioTrack != null) {
                jc.localAudioTrack.setEnabled(false);
            }
        }
    }

    /**
     * Null gives a snapshot copy of all connections; an unknown handle gives an empty list.
     */
    private List<JanusConnection> select(BigInteger handleId) {
        if (handleId == null) {
            return new ArrayList<>(connections.values());
        }
        JanusConnection jc = connections.get(handleId);
        return jc == null ? Collections.<JanusConnection>emptyList() : Collections.singletonList(jc);
    }

    private boolean isCurrent(JanusConnection jc) {
        // Compares by identity: an equal handle id is not enough, it must be this exact object.
        return connections.get(jc.handleId) == jc;
    }

    /** One step of an SDP exchange; failures are logged (the events have no error call). */
    private abstract class SdpStep implements SdpObserver {
        /**
         * Empty defaults, so each step overrides only the callback it needs.
         */
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, "createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, "setSDP error: " + error);
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        private final JanusConnection jc;

        PCObserver(JanusConnection jc) {
            this.jc = jc;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(TAG, "SignalingState " + newState + " for handle " + jc.handleId);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // Only the connection currently mapped to its handle reports connect and disconnect;
            // other ICE states are ignored.
            if (!isCurrent(jc)) {
                return;
            }
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onAudioBridgeIceConnected();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onAudioBridgeIceDisconnected();
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            // The end of gathering is reported as a null candidate for the same handle.
            if (newState == PeerConnection.IceGatheringState.COMPLETE && isCurrent(jc)) {
                events.onAudioBridgeIceCandidate(null, jc.handleId);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            if (isCurrent(jc)) {
                events.onAudioBridgeIceCandidate(candidate, jc.handleId);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Keeps the first remote audio track for stopAudioPlayout; a stream without audio
            // leaves the field as it was.
            if (!stream.audioTracks.isEmpty()) {
                jc.remoteAudioTrack = stream.audioTracks.get(0);
            }
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            // The bridge offers no data channel.
        }
    }
}
