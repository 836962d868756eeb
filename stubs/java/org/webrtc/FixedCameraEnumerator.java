// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** The two cameras of the stand-in device: "front" and "back". */
abstract class FixedCameraEnumerator implements CameraEnumerator {
    static final String FRONT = "front";
    static final String BACK = "back";

    @Override
    public String[] getDeviceNames() {
        return new String[]{FRONT, BACK};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    /** Returns null for a name that is not one of getDeviceNames(). */
    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        if (!FRONT.equals(deviceName) && !BACK.equals(deviceName)) {
            return null;
        }
        return new FixedCameraCapturer(deviceName, eventsHandler);
    }
}
