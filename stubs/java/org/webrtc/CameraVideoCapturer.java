// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** A VideoCapturer backed by a camera. */
public interface CameraVideoCapturer extends VideoCapturer {

    /** Camera events; the stand-in reports opening and closing. */
    interface CameraEventsHandler {
        void onCameraOpening(String cameraName);

        void onCameraClosed();
    }
}
