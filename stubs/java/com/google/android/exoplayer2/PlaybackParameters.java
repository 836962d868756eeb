// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2;

/**
 * The speed and pitch of playback.
 */
public final class PlaybackParameters {

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
