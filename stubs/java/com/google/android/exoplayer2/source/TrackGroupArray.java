// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2.source;

/**
 * The groups of tracks in the media. Only passed to listeners here; the stand-in reports no track
 * changes.
 */
public final class TrackGroupArray {

    /** The number of groups. */
    public final int length;

    public TrackGroupArray() {
        length = 0;
    }
}
