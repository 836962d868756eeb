// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** What PeerConnection.addTrack returns; the stand-in's senders carry nothing further. */
public class RtpSender {

    RtpSender() {
    }
}
