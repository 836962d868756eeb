// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Receives the reports of PeerConnection.getStats. */
public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
