// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Told by a VideoCapturer when capturing starts and stops. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
