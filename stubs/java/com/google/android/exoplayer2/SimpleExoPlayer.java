// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that keeps its media source, state, play-when-ready flag, position and video surface,
 * and tells its listeners about changes on the main thread. Nothing is loaded or shown.
 *
 * <p>{@link #prepare(MediaSource)} goes IDLE to BUFFERING at once and to READY on the main
 * thread; {@link #stop()} goes back to IDLE; {@link #release()} also drops the listeners and the
 * surface. While READY and playing, the position advances with the clock.
 *
 * <p>For the host: {@link #getMediaSource()}, {@link #getMediaUri()},
 * {@link #getVideoSurfaceView()}, {@link #isReleased()}, and {@link #endOfMedia()} and
 * {@link #fail(ExoPlaybackException)} to end or break playback.
 */
public class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    /** Clock time when positionMs was last brought up to date. */
    private long positionClockMs = SystemClock.elapsedRealtime();
    private SurfaceView videoSurfaceView;
    private boolean released;
    /** Counts prepare/stop calls, so a late READY for an older prepare is dropped. */
    private int preparation;

    /** Made by {@link ExoPlayerFactory}; no tracks are selected, so the selector is not kept. */
    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Starts loading the source: BUFFERING now, READY once the main thread runs. */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        positionMs = 0;
        positionClockMs = SystemClock.elapsedRealtime();
        final int thisPreparation = ++preparation;
        setState(STATE_BUFFERING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preparation == thisPreparation && !released) {
                    setState(STATE_READY);
                }
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        updatePosition();
        this.playWhenReady = playWhenReady;
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        this.positionMs = Math.max(0, positionMs);
        positionClockMs = SystemClock.elapsedRealtime();
        post(new Event() {
            @Override
            public void sendTo(EventListener listener) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                listener.onSeekProcessed();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        updatePosition();
        return positionMs;
    }

    /** Stops loading and playing: the state goes to IDLE; the media source is kept. */
    @Override
    public void stop() {
        if (released) {
            return;
        }
        updatePosition();
        preparation++;
        setState(STATE_IDLE);
    }

    /** Stops for good: IDLE, no listeners, no surface. Later calls do nothing. */
    @Override
    public void release() {
        if (released) {
            return;
        }
        stop();
        released = true;
        listeners.clear();
        videoSurfaceView = null;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        videoSurfaceView = surfaceView;
    }

    public void clearVideoSurface() {
        videoSurfaceView = null;
    }

    /** For the host: the media source last given to prepare, or null. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** For the host: the address of the media last given to prepare, or null. */
    public Uri getMediaUri() {
        return mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).getUri() : null;
    }

    /** For the host: the surface the video would be shown on, or null. */
    public SurfaceView getVideoSurfaceView() {
        return videoSurfaceView;
    }

    /** For the host: whether release has been called. */
    public boolean isReleased() {
        return released;
    }

    /** For the host: the media has played to its end; the state goes to ENDED. */
    public void endOfMedia() {
        if (released || playbackState == STATE_IDLE) {
            return;
        }
        updatePosition();
        setState(STATE_ENDED);
    }

    /** For the host: playback fails; the state goes to IDLE and the listeners get the error. */
    public void fail(final ExoPlaybackException error) {
        if (released) {
            return;
        }
        updatePosition();
        preparation++;
        post(new Event() {
            @Override
            public void sendTo(EventListener listener) {
                listener.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }

    private void updatePosition() {
        long now = SystemClock.elapsedRealtime();
        if (playbackState == STATE_READY && playWhenReady) {
            positionMs += now - positionClockMs;
        }
        positionClockMs = now;
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        updatePosition();
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        final boolean whenReady = playWhenReady;
        final int state = playbackState;
        post(new Event() {
            @Override
            public void sendTo(EventListener listener) {
                listener.onPlayerStateChanged(whenReady, state);
            }
        });
    }

    private interface Event {
        void sendTo(EventListener listener);
    }

    /** Delivers the event on the main thread to the listeners there at that time. */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<EventListener> now = new ArrayList<>(listeners);
                for (EventListener listener : now) {
                    event.sendTo(listener);
                }
            }
        });
    }
}
