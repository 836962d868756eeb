/*
 * Keeps one WebRTC peer connection per Janus handle id in a concurrent map, and drives the SDP
 * exchange for each one. createPeerConnectionFactory must run first: it empties the map, replaces
 * the factory and fixes the ICE server list that every later connection copies. For the publisher,
 * the screen calls createPeerConnection, then createOffer, then setRemoteDescription with the
 * server's answer. For a subscriber, one call with the server's offer makes the connection on
 * demand, answers the offer and reports the answer. Library callbacks check isCurrent, so a
 * connection replaced in the map or dropped by a new session reports nothing more.
 */
package com.fenlerel.parent.impl.janus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Video-room peer connections, one per Janus handle: the publisher (local audio, and video from a
 * camera when one is given) and the subscribers (answer the server's offer, show its video, read
 * its data channel). One instance serves the whole app, so the screen's two fields share it.
 * Events are called on the WebRTC worker thread, except onPeerConnectionSetupFailed, which is
 * posted to the main thread.
 */
public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String STREAM_ID = "ARDAMS";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final PeerConnectionClient instance = new PeerConnectionClient();

    /**
     * The entry under a handle id decides which connection is current for isCurrent. A put
     * replaces the entry and clear ends a session, and either one silences the callbacks of the
     * connections they drop.
     */
    private final ConcurrentHashMap<BigInteger, JanusConnection> connections = new ConcurrentHashMap<>();
    /**
     * The volatile fields are written by the screen's calls and read again inside WebRTC callbacks
     * on the worker thread.
     */
    private volatile PeerConnectionFactory factory;
    /**
     * Each new connection copies this list into its configuration, so a new list only affects
     * connections made afterwards.
     */
    private volatile List<PeerConnection.IceServer> iceServers = Collections.emptyList();
    private volatile PeerConnectionParameters peerConnectionParameters;
    private volatile PeerConnectionEvents events;
    private Context appContext;
    /**
     * Only the capturer most recently given to createPeerConnection is held here; stopVideoSource
     * and closeAll stop that one.
     */
    private volatile VideoCapturer videoCapturer;

    /**
     * Settings of the connections. The screen passes (false, 360, 480, 20, "vp8", true, 0, "opus",
     * false, false, false, false, false).
     */
    public static class PeerConnectionParameters {
        /**
         * In this file, tracing is read when the factory is built, and width, height and frame
         * rate are read when the camera starts capturing.
         */
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInNS;

        public PeerConnectionParameters(boolean tracing, int videoWidth, int videoHeight, int videoFps,
                                        String videoCodec, boolean videoCodecHwAcceleration, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInNS) {
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInNS = disableBuiltInNS;
        }
    }

    /**
     * What the client reports. The handle id tells which connection an event is about.
     */
    public interface PeerConnectionEvents {
        /** The publisher offer, set locally, to be sent with "publish". */
        void onLocalDescription(SessionDescription localDescription, BigInteger handleId);

        /** A subscriber's local answer, set locally, to be sent with "start". */
        void onRemoteDescription(SessionDescription localDescription, BigInteger handleId);

        /** A local ICE candidate; null when gathering is complete. */
        void onIceCandidate(IceCandidate iceCandidate, BigInteger handleId);

        void onIceCandidatesRemoved(IceCandidate[] iceCandidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        /** The reports fetched once a connection's ICE is connected. */
        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);

        /** A connection received remote video; jc.videoTrack holds it. */
        void onRemoteRender(JanusConnection jc);

        /** Text that arrived on a subscriber's data channel. */
        void onReceivedData(String data);

        /** A connection could not be set up; called on the main thread. */
        void onPeerConnectionSetupFailed();
    }

    /**
     * Private, so the only instance is the one getInstance hands out.
     */
    private PeerConnectionClient() {
    }

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    /**
     * Starts a new session: connections of an earlier one are closed, a new factory is made and
     * the TURN server becomes the connections' one ICE server. eglContext would serve hardware
     * codecs, which the factory here does not have.
     */
    public void createPeerConnectionFactory(String turnServerUri, String turnServerUserName, String turnServerPassword,
                                            EglBase.Context eglContext, Context context,
                                            PeerConnectionParameters peerConnectionParameters, PeerConnectionEvents events) {
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        this.appContext = context.getApplicationContext();
        // The earlier session's connections are disposed before the old factory is, because they
        // were made from it. Clearing the map also makes any of their callbacks still in flight
        // fail isCurrent.
        closeAll();
        if (factory != null) {
            factory.dispose();
        }
        factory = newFactory(appContext, peerConnectionParameters.tracing);
        // This is set after the factory, so connections only see the new server list once the
        // whole call has returned.
        iceServers = turnServers(turnServerUri, turnServerUserName, turnServerPassword);
        Log.d(TAG, "Factory created, ICE servers " + iceServers);
    }

    /** A new factory; the three clients each keep their own. */
    static PeerConnectionFactory newFactory(Context context, boolean tracing) {
        // Runs the library's global initialization again for every new factory, with the internal
        // tracer switched on or off by the tracing flag.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext())
                .setEnableInternalTracer(tracing)
                .createInitializationOptions());
        return PeerConnectionFactory.builder().createPeerConnectionFactory();
    }

    /** The TURN server as the one ICE server; none without a URI. */
    static List<PeerConnection.IceServer> turnServers(String uri, String userName, String password) {
        // TextUtils.isEmpty treats null and "" alike, and either one gives connections with no ICE
        // server configured.
        if (TextUtils.isEmpty(uri)) {
            return Collections.emptyList();
        }
        return Collections.singletonList(PeerConnection.IceServer.builder(uri)
                .setUsername(userName)
                .setPassword(password)
                .createIceServer());
    }

    /**
     * The publisher connection for handleId: a local audio track and, when a capturer is given,
     * a camera track shown in localRender.
     */
    public void createPeerConnection(EglBase.Context eglContext, SurfaceViewRenderer localRender,
                                     VideoCapturer videoCapturer, BigInteger handleId) {
        // The volatile factory is read once, so the null check and every creation below use the
        // same instance even if a new session starts meanwhile.
        PeerConnectionFactory currentFactory = factory;
        if (currentFactory == null) {
            // reportError reports the error right away and then posts onPeerConnectionSetupFailed
            // to the main thread.
            reportError("createPeerConnection called before createPeerConnectionFactory");
            return;
        }
        JanusConnection jc = newConnection(currentFactory, handleId);
        AudioSource audioSource = currentFactory.createAudioSource(new MediaConstraints());
        jc.localAudioTrack = currentFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        jc.localAudioTrack.setEnabled(true);
        // The audio and video tracks are both added under STREAM_ID, so the offer presents them as
        // one stream.
        jc.peerConnection.addTrack(jc.localAudioTrack, Collections.singletonList(STREAM_ID));

        if (videoCapturer != null) {
            // The parameters are read once, so a new session arriving mid-call cannot mix settings
            // from two sessions.
            PeerConnectionParameters params = peerConnectionParameters;
            // Frames from the camera reach videoSource through its capturer observer. The helper's
            // capture thread uses eglContext.
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);
            VideoSource videoSource = currentFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            // With the screen's parameters, this asks the camera for 360 × 480 at 20 frames per
            // second.
            videoCapturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
            // A second publisher connection overwrites this reference. After that, stopVideoSource
            // reaches only the newer camera.
            this.videoCapturer = videoCapturer;
            jc.localVideoTrack = currentFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            jc.localVideoTrack.setEnabled(true);
            if (localRender != null) {
                jc.localVideoTrack.addSink(localRender);
            }
            jc.peerConnection.addTrack(jc.localVideoTrack, Collections.singletonList(STREAM_ID));
        }
        // The connection enters the map only after all its tracks are added. A connection already
        // stored under the same handle is disposed, and its callbacks from then on fail isCurrent.
        JanusConnection old = connections.put(handleId, jc);
        if (old != null) {
            old.peerConnection.dispose();
        }
    }

    /** Offer for the publisher of handleId; once set locally it goes to onLocalDescription. */
    public void createOffer(final BigInteger handleId) {
        // createPeerConnection must have run for this handle; otherwise the offer is only logged
        // as an error.
        final JanusConnection jc = connections.get(handleId);
        if (jc == null) {
            Log.e(TAG, "createOffer: no connection for handle " + handleId);
            return;
        }
        MediaConstraints constraints = new MediaConstraints();
        // Both receive flags are false, so the offer only sends media, which suits a publisher.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        // The chain is: create the offer, set it locally, then report it. A failure at either step
        // ends in reportError through SdpStep.
        jc.peerConnection.createOffer(new SdpStep() {
            @Override
            public void onCreateSuccess(final SessionDescription offer) {
                jc.peerConnection.setLocalDescription(new SdpStep() {
                    @Override
                    public void onSetSuccess() {
                        // A connection replaced while the offer was being made does not report its
                        // offer.
                        if (isCurrent(jc)) {
                            events.onLocalDescription(offer, handleId);
                        }
                    }
                }, offer);
            }
        }, constraints);
    }

    /** The server's answer to the publisher offer of handleId. */
    public void setRemoteDescription(final BigInteger handleId, SessionDescription sessionDescription) {
        JanusConnection jc = connections.get(handleId);
        if (jc == null) {
            Log.e(TAG, "setRemoteDescription: no connection for handle " + handleId);
            return;
        }
        // Success is only logged; a failure surfaces through SdpStep as a setup failure.
        jc.peerConnection.setRemoteDescription(new SdpStep() {
            @Override
            public void onSetSuccess() {
                Log.d(TAG, "Remote description set for handle " + handleId);
            }
        }, sessionDescription);
    }

    /** The server's offer for the subscriber handle: answer it (see onRemoteDescription). */
    public void subscriberHandleRemoteJsep(BigInteger handleId, SessionDescription sessionDescription) {
        answerRemoteOffer(handleId, sessionDescription);
    }

    /** The server's offer for a student-feed handle (audio only): answered the same way. */
    public void subscriberHandleRemoteStudentViewJsep(BigInteger handleId, SessionDescription sessionDescription) {
        answerRemoteOffer(handleId, sessionDescription);
    }

    /** Mutes what the connection of handleId receives. */
    public void stopAudioPlayout(BigInteger handleId) {
        // ConcurrentHashMap.get throws on a null key, so a null handle is treated like an unknown
        // one and does nothing.
        JanusConnection jc = handleId == null ? null : connections.get(handleId);
        // remoteAudioTrack exists only after onAddStream has seen an audio track; before that this
        // call has no effect.
        if (jc != null && jc.remoteAudioTrack != null) {
            jc.remoteAudioTrack.setEnabled(false);
        }
    }

    /** Mutes what the connection of handleId sends. */
    public void stopAudioRecording(BigInteger handleId) {
        // A null handle, an unknown handle and a connection without a local audio track (for
        // example a subscriber) all do nothing.
        JanusConnection jc = handleId == null ? null : connections.get(handleId);
        if (jc != null && jc.localAudioTrack != null) {
            jc.localAudioTrack.setEnabled(false);
        }
    }

    /** Stops the camera of the publisher, if one runs. */
    public void stopVideoSource() {
        VideoCapturer capturer = videoCapturer;
        if (capturer != null) {
            try {
                // stopCapture can be interrupted while it waits for the camera. The interrupt flag
                // is set again so the caller's thread still sees it.
                capturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A later offer for the same handle reuses its existing connection. A factory is only needed
     * when a new connection must be made.
     */
    private void answerRemoteOffer(final BigInteger handleId, SessionDescription offer) {
        PeerConnectionFactory currentFactory = factory;
        JanusConnection existing = connections.get(handleId);
        if (existing == null && currentFactory == null) {
            reportError("remote offer before createPeerConnectionFactory");
            return;
        }
        final JanusConnection jc = existing != null ? existing : newConnection(currentFactory, handleId);
        // Stored before setRemoteDescription, so isCurrent holds for this connection's callbacks.
        // When the connection already existed, the put stores the same object again.
        connections.put(handleId, jc);
        // The chain is: set the offer remotely, create an answer with empty constraints, set the
        // answer locally, then report it through onRemoteDescription.
        jc.peerConnection.setRemoteDescription(new SdpStep() {
            @Override
            public void onSetSuccess() {
                jc.peerConnection.createAnswer(new SdpStep() {
                    @Override
                    public void onCreateSuccess(final SessionDescription answer) {
                        jc.peerConnection.setLocalDescription(new SdpStep() {
                            @Override
                            public void onSetSuccess() {
                                if (isCurrent(jc)) {
                                    events.onRemoteDescription(answer, handleId);
                                }
                            }
                        }, answer);
                    }
                }, new MediaConstraints());
            }
        }, offer);
    }

    /**
     * The new connection is not stored here; each caller puts it into the map itself. PCObserver
     * is bound to jc, so every callback knows its handle.
     */
    private JanusConnection newConnection(PeerConnectionFactory currentFactory, BigInteger handleId) {
        JanusConnection jc = new JanusConnection();
        jc.handleId = handleId;
        jc.peerConnection = currentFactory.createPeerConnection(
                new PeerConnection.RTCConfiguration(new ArrayList<>(iceServers)), new PCObserver(jc));
        return jc;
    }

    /** Connections replaced or dropped by a new session report nothing more. */
    private boolean isCurrent(JanusConnection jc) {
        // Compares by identity. Example: if handle 5 held connection A and createPeerConnection
        // stored B, A's callbacks find B and stay silent. After closeAll the lookup returns null,
        // so they stay silent as well.
        return connections.get(jc.handleId) == jc;
    }

    /**
     * Disposes every connection before clearing the map, then stops the camera and drops the
     * reference to it, so a new session starts with neither.
     */
    private void closeAll() {
        for (JanusConnection jc : connections.values()) {
            jc.peerConnection.dispose();
        }
        connections.clear();
        stopVideoSource();
        videoCapturer = null;
    }

    /**
     * Runs on whichever thread hit the error. The events are read once, and before the first
     * createPeerConnectionFactory there are none, so the error is only logged.
     */
    private void reportError(final String description) {
        Log.e(TAG, "Peer connection error: " + description);
        final PeerConnectionEvents currentEvents = events;
        if (currentEvents == null) {
            return;
        }
        currentEvents.onPeerConnectionError(description);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentEvents.onPeerConnectionSetupFailed();
            }
        });
    }

    /** One step of an SDP exchange; a failure of any step is a setup failure. */
    private abstract class SdpStep implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * One observer per connection, so each WebRTC callback is tied to the handle and object it
     * came from.
     */
    private class PCObserver implements PeerConnection.Observer {
        private final JanusConnection jc;

        PCObserver(JanusConnection jc) {
            this.jc = jc;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            // Only logged, even for connections that are no longer current.
            Log.d(TAG, "SignalingState " + newState + " for handle " + jc.handleId);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            if (!isCurrent(jc)) {
                return;
            }
            // On CONNECTED, onIceConnected is called first and then stats are requested. The stats
            // callback checks isCurrent again, because the connection may be replaced before the
            // reports arrive.
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onIceConnected();
                jc.peerConnection.getStats(new StatsObserver() {
                    @Override
                    public void onComplete(StatsReport[] reports) {
                        if (isCurrent(jc)) {
                            events.onPeerConnectionStatsReady(reports);
                        }
                    }
                }, null);
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onIceDisconnected();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                events.onPeerConnectionError("ICE connection failed.");
            } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
                events.onPeerConnectionClosed();
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            // Only the COMPLETE gathering state is passed on; the other gathering states are
            // ignored.
            if (newState == PeerConnection.IceGatheringState.COMPLETE && isCurrent(jc)) {
                events.onIceCandidate(null, jc.handleId);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            if (isCurrent(jc)) {
                events.onIceCandidate(candidate, jc.handleId);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Only the first audio track and the first video track of a stream are kept, and they
            // are stored even for a connection that is no longer current. The audio track is the
            // one stopAudioPlayout mutes.
            if (!stream.audioTracks.isEmpty()) {
                jc.remoteAudioTrack = stream.audioTracks.get(0);
            }
            if (!stream.videoTracks.isEmpty()) {
                jc.videoTrack = stream.videoTracks.get(0);
                jc.videoTrack.setEnabled(true);
                // onRemoteRender is called only when the stream carries video, so a stream with
                // audio alone is stored but never reported.
                if (isCurrent(jc)) {
                    events.onRemoteRender(jc);
                }
            }
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            // The channel is stored on the connection, but this client has no sending path; it
            // only reads from the channel.
            jc.dataChannel = dataChannel;
            dataChannel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                    Log.d(TAG, "Data channel " + dataChannel.label() + " " + dataChannel.state());
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    // Binary messages and messages from connections no longer current are dropped.
                    if (buffer.binary || !isCurrent(jc)) {
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    // The bytes left in the buffer are copied out and decoded as UTF-8 before they
                    // are handed to the events.
                    byte[] bytes = new byte[data.remaining()];
                    data.get(bytes);
                    events.onReceivedData(new String(bytes, StandardCharsets.UTF_8));
                }
            });
        }
    }
}
