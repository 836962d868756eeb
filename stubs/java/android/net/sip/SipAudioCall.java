// Stand-in for android.net.sip (deprecated in API 31): not in SDK 35's android-all, so the JVM host has none. Only the members the app calls; calls are connected locally and no audio flows.
package android.net.sip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A voice call between a local profile and a peer. It keeps the call's state (ringing, calling,
 * in call, ended), hold, mute, speaker and audio flags, and tells its listener about changes.
 * Outgoing calls are made by {@link SipManager#makeAudioCall} and incoming ones taken with
 * {@link SipManager#takeAudioCall}; the peer is simulated locally and answers at once.
 *
 * <p>For the host: {@link #getPeerProfile()}, {@link #isAudioStarted()}, {@link #isSpeakerMode()},
 * {@link #isClosed()}.
 */
public class SipAudioCall {

    /**
     * Told about changes of a call. Each callback that is not overridden calls
     * {@link #onChanged(SipAudioCall)}, which does nothing unless overridden.
     */
    public static class Listener {

        public void onReadyToCall(SipAudioCall call) {
            onChanged(call);
        }

        public void onCalling(SipAudioCall call) {
            onChanged(call);
        }

        public void onRinging(SipAudioCall call, SipProfile caller) {
            onChanged(call);
        }

        public void onRingingBack(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallEstablished(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallEnded(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallBusy(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallHeld(SipAudioCall call) {
            onChanged(call);
        }

        public void onError(SipAudioCall call, int errorCode, String errorMessage) {
        }

        public void onChanged(SipAudioCall call) {
        }
    }

    private static final int STATE_READY = 0;
    private static final int STATE_INCOMING = 1;
    private static final int STATE_OUTGOING = 2;
    private static final int STATE_IN_CALL = 3;
    private static final int STATE_ENDED = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SipProfile localProfile;
    private SipProfile peerProfile;
    private Listener listener;
    private int state = STATE_READY;
    private boolean onHold;
    private boolean muted;
    private boolean speakerMode;
    private boolean audioStarted;
    private boolean closed;

    public SipAudioCall(Context context, SipProfile localProfile) {
        if (localProfile == null) {
            throw new NullPointerException("localProfile cannot be null");
        }
        this.localProfile = localProfile;
    }

    public void setListener(Listener listener) {
        setListener(listener, false);
    }

    /**
     * @param callbackImmediately whether to tell the new listener the call's current state now,
     *                            on the calling thread
     */
    public void setListener(Listener listener, boolean callbackImmediately) {
        Listener l;
        int s;
        synchronized (this) {
            this.listener = listener;
            l = listener;
            s = state;
        }
        if (!callbackImmediately || l == null) {
            return;
        }
        switch (s) {
            case STATE_READY:
                l.onReadyToCall(this);
                break;
            case STATE_INCOMING:
                l.onRinging(this, peerProfile);
                break;
            case STATE_OUTGOING:
                l.onCalling(this);
                break;
            case STATE_IN_CALL:
                if (isOnHold()) {
                    l.onCallHeld(this);
                } else {
                    l.onCallEstablished(this);
                }
                break;
            default:
                l.onCallEnded(this);
                break;
        }
    }

    /** Places the call to the peer: onCalling, then onCallEstablished once the peer answers. */
    void makeCall(SipProfile peer) {
        synchronized (this) {
            peerProfile = peer;
            state = STATE_OUTGOING;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener l;
                synchronized (SipAudioCall.this) {
                    if (state != STATE_OUTGOING || closed) {
                        return;
                    }
                    l = listener;
                }
                if (l != null) {
                    l.onCalling(SipAudioCall.this);
                }
                // The local peer answers at once.
                establish(STATE_OUTGOING);
            }
        });
    }

    /** Makes this an incoming call from the caller, ringing until answered. */
    void ring(SipProfile caller) {
        synchronized (this) {
            peerProfile = caller;
            state = STATE_INCOMING;
        }
    }

    /**
     * Answers a ringing incoming call; onCallEstablished follows on the main thread.
     *
     * @param timeout seconds to wait for the answer to be taken
     */
    public void answerCall(int timeout) throws SipException {
        synchronized (this) {
            if (closed || state != STATE_INCOMING) {
                throw new SipException("No incoming call to answer");
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                establish(STATE_INCOMING);
            }
        });
    }

    private void establish(int fromState) {
        Listener l;
        synchronized (this) {
            if (state != fromState || closed) {
                return;
            }
            state = STATE_IN_CALL;
            l = listener;
        }
        if (l != null) {
            l.onCallEstablished(this);
        }
    }

    /** Starts sending and receiving audio once the call is established. */
    public synchronized void startAudio() {
        if (state == STATE_IN_CALL && !closed) {
            audioStarted = true;
        }
    }

    public synchronized void setSpeakerMode(boolean speakerMode) {
        this.speakerMode = speakerMode;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized void toggleMute() {
        muted = !muted;
    }

    public synchronized boolean isInCall() {
        return state == STATE_IN_CALL;
    }

    public synchronized boolean isOnHold() {
        return onHold;
    }

    public synchronized SipProfile getPeerProfile() {
        return peerProfile;
    }

    /**
     * Hangs up (or declines a ringing call). The listener's onCallEnded is called at once on the
     * calling thread; ending an ended or closed call does nothing.
     */
    public void endCall() throws SipException {
        Listener l;
        synchronized (this) {
            if (closed || state == STATE_ENDED || state == STATE_READY) {
                return;
            }
            state = STATE_ENDED;
            onHold = false;
            audioStarted = false;
            l = listener;
        }
        if (l != null) {
            l.onCallEnded(this);
        }
    }

    /** Releases the call: it ends without telling the listener, and is not usable afterwards. */
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (state != STATE_READY) {
            state = STATE_ENDED;
        }
        onHold = false;
        audioStarted = false;
        listener = null;
    }

    /** For the host: whether audio has been started and the call is still on. */
    public synchronized boolean isAudioStarted() {
        return audioStarted;
    }

    /** For the host: whether the speaker is on. */
    public synchronized boolean isSpeakerMode() {
        return speakerMode;
    }

    /** For the host: whether close has been called. */
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public String toString() {
        return "SipAudioCall{local=" + localProfile + ", peer=" + peerProfile + ", state=" + state + "}";
    }
}
