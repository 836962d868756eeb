// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2;

/**
 * The structure of the media being played. Only passed to listeners here; the stand-in reports no
 * timeline changes.
 */
public abstract class Timeline {
}
