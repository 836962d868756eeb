// Stand-in for the WebRTC library (org.webrtc): the served package ships only Android native libraries, which cannot load on the JVM. Only the members the app calls.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A video track that keeps its sinks. No frames are delivered to them. */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
            if (sink instanceof SurfaceViewRenderer) {
                ((SurfaceViewRenderer) sink).attachedTo(this);
            }
        }
    }

    public void removeSink(VideoSink sink) {
        if (sinks.remove(sink) && sink instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) sink).detachedFrom(this);
        }
    }
}
