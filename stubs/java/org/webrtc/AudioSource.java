// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Source of a local audio track; no microphone is opened. */
public class AudioSource {

    AudioSource() {
    }
}
