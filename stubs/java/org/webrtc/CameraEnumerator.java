// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Lists cameras and makes capturers for them. */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
