// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Cameras through the old camera API. */
public class Camera1Enumerator extends FixedCameraEnumerator {

    /** captureToTexture has no effect: no frames are captured. */
    public Camera1Enumerator(boolean captureToTexture) {
    }
}
