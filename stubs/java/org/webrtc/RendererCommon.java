// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/** Holder of the renderer callback type. */
public class RendererCommon {

    /** Renderer callbacks; no frames are drawn, so nothing calls them. */
    public interface RendererEvents {
    }

    private RendererCommon() {
    }
}
