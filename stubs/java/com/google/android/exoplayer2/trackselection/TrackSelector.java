// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player plays.
 */
public abstract class TrackSelector {
}
