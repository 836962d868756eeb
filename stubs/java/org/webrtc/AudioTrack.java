// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** An audio track; local ones come from PeerConnectionFactory, remote ones from a remote description. */
public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
