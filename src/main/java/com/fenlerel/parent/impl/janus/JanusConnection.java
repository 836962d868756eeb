package com.fenlerel.parent.impl.janus;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * One PeerConnection and its tracks, kept per Janus handle id by the peer connection clients.
 * Fields that do not apply to a connection stay null.
 */
public class JanusConnection {
    public BigInteger handleId;
    public PeerConnection peerConnection;
    /** Remote video, set when the remote description announces it; the screen adds its renderer. */
    public VideoTrack videoTrack;
    public AudioTrack remoteAudioTrack;
    public AudioTrack localAudioTrack;
    public VideoTrack localVideoTrack;
    /** The data channel the remote offer opened. */
    public DataChannel dataChannel;
    /** Text given to send before the data channel was open, oldest first. */
    final List<String> pendingMessages = new ArrayList<>();
}
