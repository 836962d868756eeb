// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A plain SurfaceView that draws nothing. It remembers whether it was initialised and the video
 * track that last attached it as a sink, so a host can see what the screen would show.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private volatile boolean initialized;
    private volatile VideoTrack videoTrack;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    /** Nothing is drawn, so scaling changes nothing. */
    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void release() {
        initialized = false;
    }

    /** Host side: true between init and release. */
    public boolean isInitialized() {
        return initialized;
    }

    /** Host side: the track this renderer was last added to as a sink, or null. */
    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    void attachedTo(VideoTrack track) {
        videoTrack = track;
    }

    void detachedFrom(VideoTrack track) {
        if (videoTrack == track) {
            videoTrack = null;
        }
    }
}
