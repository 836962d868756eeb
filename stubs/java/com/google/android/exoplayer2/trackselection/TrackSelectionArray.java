// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2.trackselection;

/**
 * The track selections of all renderers. Only passed to listeners here; the stand-in reports no
 * track changes.
 */
public final class TrackSelectionArray {

    /** The number of selections. */
    public final int length;

    public TrackSelectionArray(TrackSelection... selections) {
        this.length = selections.length;
    }
}
