// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2.source;

/**
 * Media that a player can be prepared with.
 */
public interface MediaSource {
}
