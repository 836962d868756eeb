// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A peer connection that negotiates SDP text and reports ICE, but moves no media.
 *
 * <ul>
 * <li>createOffer writes one media section per local track kind (audio, then video; "sendonly"
 * when OfferToReceiveX is "false", else "sendrecv"), a "recvonly" section for a kind without a
 * track when OfferToReceiveX is "true", and an application section once the remote side opened a
 * data channel.
 * createAnswer mirrors the remote offer's sections in order.</li>
 * <li>Setting the first local description gathers ICE: onIceGatheringChange(GATHERING), a host
 * candidate, a relay candidate when a TURN server is configured, then COMPLETE.</li>
 * <li>A remote description whose audio or video section says the remote side sends gives the
 * observer a MediaStream with those remote tracks (onAddStream, once); a remote offer with an
 * application section gives it an open DataChannel (onDataChannel) whose far end is the host
 * (see DataChannel.RemoteEnd).</li>
 * <li>Once both descriptions are set, ICE goes CHECKING then CONNECTED.</li>
 * </ul>
 * All observer calls run on the factory's worker thread.
 */
public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    /** Connection events, all called on the factory's worker thread. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final Random random = new SecureRandom();

    private final PeerConnectionFactory factory;
    private final List<IceServer> iceServers;
    private final Observer observer;
    private final List<MediaStreamTrack> localTracks = new CopyOnWriteArrayList<>();
    private final long sessionId = random.nextLong() & Long.MAX_VALUE;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);

    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;

    // Worker-thread state.
    private int sdpVersion = 1;
    private MediaStream remoteStream;
    private DataChannel remoteDataChannel;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration rtcConfig, Observer observer) {
        this.factory = factory;
        this.iceServers = rtcConfig == null || rtcConfig.iceServers == null
                ? Collections.<IceServer>emptyList() : new ArrayList<>(rtcConfig.iceServers);
        this.observer = observer;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null) {
            throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        }
        localTracks.add(track);
        return new RtpSender();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.post(() -> {
            if (signalingState == SignalingState.CLOSED) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                return;
            }
            List<SdpText.Section> sections = new ArrayList<>();
            addOfferSection(sections, SdpText.AUDIO, constraints == null ? null : constraints.find("OfferToReceiveAudio"));
            addOfferSection(sections, SdpText.VIDEO, constraints == null ? null : constraints.find("OfferToReceiveVideo"));
            if (remoteDataChannel != null) {
                sections.add(new SdpText.Section(SdpText.APPLICATION, String.valueOf(sections.size()), null));
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                    SdpText.write(sessionId, sdpVersion++, sections, true, iceUfrag, icePwd)));
        });
    }

    private void addOfferSection(List<SdpText.Section> sections, String kind, String offerToReceive) {
        String mid = String.valueOf(sections.size());
        if (hasLocalTrack(kind)) {
            sections.add(new SdpText.Section(kind, mid, "false".equalsIgnoreCase(offerToReceive) ? "sendonly" : "sendrecv"));
        } else if ("true".equalsIgnoreCase(offerToReceive)) {
            sections.add(new SdpText.Section(kind, mid, "recvonly"));
        }
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.post(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
                return;
            }
            List<SdpText.Section> sections = new ArrayList<>();
            for (SdpText.Section offered : SdpText.parse(remoteDescription.description)) {
                sections.add(new SdpText.Section(offered.kind, offered.mid, offered.direction == null
                        ? null : SdpText.answerDirection(offered.direction, hasLocalTrack(offered.kind))));
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                    SdpText.write(sessionId, sdpVersion++, sections, false, iceUfrag, icePwd)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.post(() -> {
            if (!parsable(sdp)) {
                sdpObserver.onSetFailure("Failed to set local sdp: failed to parse SessionDescription.");
                return;
            }
            SignalingState next = nextState(sdp.type, true);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            changeSignalingState(next);
            if (iceGatheringState == IceGatheringState.NEW) {
                gather(SdpText.parse(sdp.description));
            }
            connectWhenNegotiated();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.post(() -> {
            if (!parsable(sdp)) {
                sdpObserver.onSetFailure("Failed to set remote sdp: failed to parse SessionDescription.");
                return;
            }
            SignalingState next = nextState(sdp.type, false);
            if (next == null) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            remoteDescription = sdp;
            addRemoteMedia(SdpText.parse(sdp.description), sdp.type == SessionDescription.Type.OFFER);
            sdpObserver.onSetSuccess();
            changeSignalingState(next);
            connectWhenNegotiated();
        });
    }

    /** Reports the connection's states and its local tracks (all of them, or only track). */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        // Reports only one connection entry with the three state values and one entry per local
        // track, unlike the library's legacy stats, which also carry transport, codec and traffic
        // counters.
        factory.post(() -> {
            double now = System.currentTimeMillis();
            List<StatsReport> reports = new ArrayList<>();
            reports.add(new StatsReport("Conn-" + sessionId, "googCandidatePair", now, new StatsReport.Value[]{
                    new StatsReport.Value("signalingState", String.valueOf(signalingState)),
                    new StatsReport.Value("iceConnectionState", String.valueOf(iceConnectionState)),
                    new StatsReport.Value("iceGatheringState", String.valueOf(iceGatheringState))}));
            for (MediaStreamTrack local : localTracks) {
                if (track == null || track == local) {
                    reports.add(new StatsReport("ssrc_" + local.id(), "ssrc", now, new StatsReport.Value[]{
                            new StatsReport.Value("googTrackId", local.id()),
                            new StatsReport.Value("mediaType", local.kind()),
                            new StatsReport.Value("enabled", String.valueOf(local.enabled()))}));
                }
            }
            statsObserver.onComplete(reports.toArray(new StatsReport[0]));
        });
        return true;
    }

    /** Closes the data channels, then reports ICE CLOSED and signalling CLOSED. */
    public void close() {
        // Closing is queued on the worker thread, so the states are not yet CLOSED when close
        // returns and the callbacks come later; the library's close finishes before it returns.
        factory.post(() -> {
            if (signalingState == SignalingState.CLOSED) {
                return;
            }
            signalingState = SignalingState.CLOSED;
            if (remoteDataChannel != null) {
                remoteDataChannel.closeNow();
            }
            iceConnectionState = IceConnectionState.CLOSED;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
        });
    }

    public void dispose() {
        // Only closes the connection, and its getters keep working. The library's dispose also
        // frees the native connection and its senders and receivers, after which the object must
        // not be used.
        close();
    }

    private boolean hasLocalTrack(String kind) {
        for (MediaStreamTrack track : localTracks) {
            if (track.kind().equals(kind)) {
                return true;
            }
        }
        return false;
    }

    private static boolean parsable(SessionDescription sdp) {
        return sdp != null && sdp.type != null && sdp.description != null && sdp.description.trim().startsWith("v=");
    }

    /** The state after setting a description of type, or null when not allowed now. */
    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        SignalingState state = signalingState;
        switch (type) {
            case OFFER:
                if (state == SignalingState.STABLE || state == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
            case ANSWER:
                boolean allowed = local
                        ? state == SignalingState.HAVE_REMOTE_OFFER || state == SignalingState.HAVE_LOCAL_PRANSWER
                        : state == SignalingState.HAVE_LOCAL_OFFER || state == SignalingState.HAVE_REMOTE_PRANSWER;
                if (!allowed) {
                    return null;
                }
                if (type == SessionDescription.Type.ANSWER) {
                    return SignalingState.STABLE;
                }
                return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
            default:
                return null;
        }
    }

    private void changeSignalingState(SignalingState next) {
        if (signalingState != next) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    private void gather(List<SdpText.Section> sections) {
        iceGatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        String mid = sections.isEmpty() ? "0" : sections.get(0).mid;
        // Reports, in one pass, a single loopback host candidate on a random port from 40000 to
        // 59999, plus a relay candidate naming the TURN host when one is configured. The library
        // gathers from the device's network interfaces, asks STUN and TURN servers, and reports
        // candidates as they arrive.
        int port = 40000 + random.nextInt(20000);
        observer.onIceCandidate(new IceCandidate(mid, 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + iceUfrag));
        String turnHost = turnHost();
        if (turnHost != null) {
            observer.onIceCandidate(new IceCandidate(mid, 0, "candidate:2 1 udp 41885439 " + turnHost + " "
                    + (40000 + random.nextInt(20000)) + " typ relay raddr 127.0.0.1 rport " + port + " generation 0 ufrag " + iceUfrag));
        }
        iceGatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** Host of the first "turn:"/"turns:" URL configured, or null. */
    private String turnHost() {
        for (IceServer server : iceServers) {
            for (String url : server.urls) {
                if (url != null && (url.startsWith("turn:") || url.startsWith("turns:"))) {
                    String hostPort = url.substring(url.indexOf(':') + 1);
                    int query = hostPort.indexOf('?');
                    if (query >= 0) {
                        hostPort = hostPort.substring(0, query);
                    }
                    int colon = hostPort.lastIndexOf(':');
                    String host = colon > 0 ? hostPort.substring(0, colon) : hostPort;
                    if (!host.isEmpty()) {
                        return host;
                    }
                }
            }
        }
        return null;
    }

    private void addRemoteMedia(List<SdpText.Section> sections, boolean offer) {
        boolean newStream = false;
        for (SdpText.Section section : sections) {
            if (SdpText.APPLICATION.equals(section.kind)) {
                if (offer && remoteDataChannel == null) {
                    remoteDataChannel = new DataChannel(factory, this, "data");
                    remoteDataChannel.markOpen();
                    observer.onDataChannel(remoteDataChannel);
                    remoteDataChannel.announceOpen();
                }
            } else if (section.writerSends() && (SdpText.AUDIO.equals(section.kind) || SdpText.VIDEO.equals(section.kind))) {
                if (remoteStream == null) {
                    remoteStream = new MediaStream();
                    newStream = true;
                }
                if (SdpText.AUDIO.equals(section.kind) && remoteStream.audioTracks.isEmpty()) {
                    remoteStream.audioTracks.add(new AudioTrack("remote-audio-" + section.mid));
                } else if (SdpText.VIDEO.equals(section.kind) && remoteStream.videoTracks.isEmpty()) {
                    remoteStream.videoTracks.add(new VideoTrack("remote-video-" + section.mid));
                }
            }
        }
        if (newStream) {
            observer.onAddStream(remoteStream);
        }
    }

    private void connectWhenNegotiated() {
        // ICE reaches CONNECTED as soon as both descriptions are set, with no remote candidates
        // needed and no checks run. In the library, connectivity checks against remote candidates
        // decide whether and when it connects.
        if (localDescription != null && remoteDescription != null && iceConnectionState == IceConnectionState.NEW) {
            iceConnectionState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    private static String randomToken(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/";
        StringBuilder token = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(random.nextInt(chars.length())));
        }
        return token.toString();
    }
}
