// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2.upstream;

/**
 * Where media bytes are read from. Nothing is read by the stand-in player, so no reading members
 * are given.
 */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
