// Stand-in for android.net.sip (deprecated in API 31): not in SDK 35's android-all, so the JVM host has none. Only the members the app calls; calls are connected locally and no audio flows.
package android.net.sip;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Opens local SIP profiles and makes and takes calls. There is no SIP server: a profile is
 * registered locally (onRegistering, then onRegistrationDone, on the main thread), outgoing calls
 * are answered at once, and incoming calls come from the host through
 * {@link #deliverIncomingCall(Context, String)}.
 *
 * <p>For the host: {@link #deliverIncomingCall(Context, String)} and
 * {@link #setRegistrationFailure(int, String)}.
 */
public class SipManager {

    /** Seconds a registration lasts. */
    private static final long REGISTRATION_EXPIRY_SECONDS = 3600;

    private static final String EXTRA_CALL_ID = "android.net.sip.standin.CALL_ID";
    private static final String EXTRA_CALLER = "android.net.sip.standin.CALLER";

    /** Open profiles of all managers, by URI, in the order they were opened. */
    private static final Map<String, Registration> OPEN = new LinkedHashMap<>();
    /** Incoming calls delivered but not yet taken, by call id. */
    private static final Map<String, IncomingCall> INCOMING = new HashMap<>();

    private static int failureCode;
    private static String failureMessage;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SipManager(Context context) {
        this.context = context;
    }

    public static boolean isApiSupported(Context context) {
        return true;
    }

    public static boolean isVoipSupported(Context context) {
        return true;
    }

    public static boolean isSipWifiOnly(Context context) {
        return false;
    }

    public static SipManager newInstance(Context context) {
        return new SipManager(context);
    }

    /**
     * Opens the profile for making calls and receiving them through the pending intent, and
     * registers it; the outcome goes to the registration listener then set for it, on the main
     * thread.
     */
    public void open(SipProfile localProfile, PendingIntent incomingCallPendingIntent,
                     SipRegistrationListener listener) throws SipException {
        if (localProfile == null) {
            throw new NullPointerException("localProfile cannot be null");
        }
        if (incomingCallPendingIntent == null) {
            throw new NullPointerException("incomingCallPendingIntent cannot be null");
        }
        final Registration registration = new Registration(this, localProfile, incomingCallPendingIntent, listener);
        synchronized (SipManager.class) {
            // Profiles left open by an earlier application of this process (each Robolectric
            // test has its own) are dropped, as are earlier openings of the same profile.
            Context application = context.getApplicationContext();
            for (Iterator<Registration> it = OPEN.values().iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.manager.context.getApplicationContext() != application
                        || r.profile.getUriString().equals(localProfile.getUriString())) {
                    r.closed = true;
                    it.remove();
                }
            }
            OPEN.put(localProfile.getUriString(), registration);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                registration.register();
            }
        });
    }

    /**
     * Sets the listener for an open profile's registration. If the registration has already
     * finished, the new listener is told its outcome on the main thread.
     */
    public void setRegistrationListener(String localProfileUri, SipRegistrationListener listener)
            throws SipException {
        final Registration registration;
        synchronized (SipManager.class) {
            registration = OPEN.get(localProfileUri);
            if (registration == null || registration.manager != this) {
                throw new SipException("Profile not open: " + localProfileUri);
            }
            registration.listener = listener;
            if (registration.state == Registration.PENDING || listener == null) {
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                registration.tellOutcome(listener);
            }
        });
    }

    /** Closes an open profile: it is unregistered and receives no more calls. */
    public void close(String localProfileUri) throws SipException {
        synchronized (SipManager.class) {
            Registration registration = OPEN.get(localProfileUri);
            if (registration != null && registration.manager == this) {
                OPEN.remove(localProfileUri);
                registration.closed = true;
            }
        }
    }

    /**
     * Calls the peer from the local profile. The listener is told onCalling and then, as the peer
     * answers at once, onCallEstablished, on the main thread.
     *
     * @param timeout seconds to wait for the peer to answer
     */
    public SipAudioCall makeAudioCall(String localProfileUri, String peerProfileUri,
                                      SipAudioCall.Listener listener, int timeout) throws SipException {
        SipProfile local;
        SipProfile peer;
        try {
            local = findOpenProfile(localProfileUri);
            if (local == null) {
                local = SipProfile.fromUri(localProfileUri);
            }
            peer = SipProfile.fromUri(peerProfileUri);
        } catch (ParseException | NullPointerException e) {
            throw new SipException("Bad SIP address", e);
        }
        SipAudioCall call = new SipAudioCall(context, local);
        call.setListener(listener);
        call.makeCall(peer);
        return call;
    }

    /**
     * Takes the incoming call that the intent (sent through the pending intent given to open)
     * announces. The call rings until answered.
     */
    public SipAudioCall takeAudioCall(Intent incomingCallIntent, SipAudioCall.Listener listener)
            throws SipException {
        if (incomingCallIntent == null) {
            throw new SipException("Cannot retrieve session with null intent");
        }
        String callId = incomingCallIntent.getStringExtra(EXTRA_CALL_ID);
        if (callId == null) {
            throw new SipException("Call ID missing in incoming call intent");
        }
        IncomingCall incoming;
        synchronized (SipManager.class) {
            incoming = INCOMING.remove(callId);
        }
        if (incoming == null) {
            throw new SipException("No pending session for the call");
        }
        SipAudioCall call = new SipAudioCall(context, incoming.localProfile);
        call.ring(incoming.caller);
        call.setListener(listener);
        return call;
    }

    private SipProfile findOpenProfile(String uri) {
        synchronized (SipManager.class) {
            Registration registration = OPEN.get(uri);
            return registration != null && registration.manager == this ? registration.profile : null;
        }
    }

    /**
     * For the host: a call from the caller arrives at every profile that is open in this
     * context's application. Each profile's pending intent is sent with the call in its extras,
     * for the app to take with {@link #takeAudioCall(Intent, SipAudioCall.Listener)}.
     *
     * @param callerUri the caller's address, such as {@code sip:teacher@example}
     * @return how many open profiles the call was sent to
     */
    public static int deliverIncomingCall(Context context, String callerUri) {
        SipProfile caller;
        try {
            caller = SipProfile.fromUri(callerUri);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad caller address: " + callerUri, e);
        }
        Context application = context.getApplicationContext();
        List<Registration> targets = new ArrayList<>();
        synchronized (SipManager.class) {
            for (Registration registration : OPEN.values()) {
                if (registration.manager.context.getApplicationContext() == application) {
                    targets.add(registration);
                }
            }
        }
        int sent = 0;
        for (Registration registration : targets) {
            String callId = UUID.randomUUID().toString();
            synchronized (SipManager.class) {
                INCOMING.put(callId, new IncomingCall(registration.profile, caller));
            }
            Intent fillIn = new Intent();
            fillIn.putExtra(EXTRA_CALL_ID, callId);
            fillIn.putExtra(EXTRA_CALLER, caller.getUriString());
            try {
                registration.pendingIntent.send(context, 0, fillIn);
                sent++;
            } catch (PendingIntent.CanceledException e) {
                synchronized (SipManager.class) {
                    INCOMING.remove(callId);
                }
            }
        }
        return sent;
    }

    /**
     * For the host: registrations started after this fail with the given error code and message
     * (e.g. {@link SipErrorCode#TIME_OUT}) instead of succeeding; 0 makes them succeed again.
     */
    public static void setRegistrationFailure(int errorCode, String errorMessage) {
        synchronized (SipManager.class) {
            failureCode = errorCode;
            failureMessage = errorMessage;
        }
    }

    private static final class IncomingCall {
        final SipProfile localProfile;
        final SipProfile caller;

        IncomingCall(SipProfile localProfile, SipProfile caller) {
            this.localProfile = localProfile;
            this.caller = caller;
        }
    }

    /** One open profile and its registration. Fields are guarded by SipManager.class. */
    private static final class Registration {
        static final int PENDING = 0;
        static final int DONE = 1;
        static final int FAILED = 2;

        final SipManager manager;
        final SipProfile profile;
        final PendingIntent pendingIntent;
        SipRegistrationListener listener;
        int state = PENDING;
        int errorCode;
        String errorMessage;
        boolean closed;

        Registration(SipManager manager, SipProfile profile, PendingIntent pendingIntent,
                     SipRegistrationListener listener) {
            this.manager = manager;
            this.profile = profile;
            this.pendingIntent = pendingIntent;
            this.listener = listener;
        }

        /** Runs on the main thread: registers and tells the listener set at this time. */
        void register() {
            SipRegistrationListener l;
            synchronized (SipManager.class) {
                if (closed) {
                    return;
                }
                if (failureCode != 0) {
                    state = FAILED;
                    errorCode = failureCode;
                    errorMessage = failureMessage;
                } else {
                    state = DONE;
                }
                l = listener;
            }
            if (l != null) {
                l.onRegistering(profile.getUriString());
                tellOutcome(l);
            }
        }

        void tellOutcome(SipRegistrationListener l) {
            int s;
            int code;
            String message;
            synchronized (SipManager.class) {
                if (closed) {
                    return;
                }
                s = state;
                code = errorCode;
                message = errorMessage;
            }
            if (s == DONE) {
                l.onRegistrationDone(profile.getUriString(), REGISTRATION_EXPIRY_SECONDS);
            } else if (s == FAILED) {
                l.onRegistrationFailed(profile.getUriString(), code, message);
            }
        }
    }
}
