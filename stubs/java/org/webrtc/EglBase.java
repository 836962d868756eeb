// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

/**
 * An EGL context holder. Nothing is drawn here, so the context is only a token that renderers and
 * capture helpers can share.
 */
public class EglBase {

    /** The shareable part of an EglBase. */
    public interface Context {
    }

    private final Context context = new Context() {
    };

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
