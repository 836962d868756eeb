// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Something a VideoTrack can feed. No frames flow, so the interface has no frame callback. */
public interface VideoSink {
}
