/*
 * Answers an incoming SIP call for a live class and plays it on the speaker. On each broadcast it
 * checks the activity's outGoingCall field: if it is empty, it takes the call from the intent
 * through the activity's SIP manager and stores it there; otherwise it clears the field. The
 * listener answers on ringing and, once the call is established, starts audio, turns on the
 * speaker and unmutes. Its other callbacks only log.
 */
package com.fenlerel.parent.impl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.sip.SipAudioCall;
import android.net.sip.SipProfile;
import android.util.Log;

import com.fenlerel.parent.impl.activities.JoinVRoomActivity;

/**
 * Takes an incoming SIP call for the live class. It only works when the Context given to onReceive
 * is a JoinVRoomActivity. With any other context the cast fails and the catch block logs the
 * error and drops the broadcast.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Declared outside the try block so that the catch block can close a call that was taken
        // before a later step failed.
        SipAudioCall incomingCall = null;
        try {
            JoinVRoomActivity joinVRoomActivity = (JoinVRoomActivity) context;
            SipAudioCall.Listener listener = new SipAudioCall.Listener() {
                @Override
                public void onRinging(SipAudioCall call, SipProfile caller) {
                    try {
                        // The argument is the answer timeout in seconds.
                        call.answerCall(30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReadyToCall(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onReadyToCall.");
                }


                @Override
                public void onCalling(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onCalling.");
                }

                @Override
                public void onRingingBack(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onRingingBack.");
                }

                @Override
                public void onCallEstablished(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onCallEstablished.");
                    // These three checks log the same text whatever the state, so the log does not
                    // tell the in-call, held and muted states apart.
                    if (call.isInCall()) {
                        Log.d("IncomingCallReceiver", "onCallEstablished.");
                    }
                    if (call.isOnHold()) {
                        Log.d("IncomingCallReceiver", "onCallEstablished.");
                    }
                    if (call.isMuted()) {
                        Log.d("IncomingCallReceiver", "onCallEstablished.");
                    }
                    // Audio starts only after the call is established; the speaker is then
                    // switched on and any mute is removed, so the class is heard aloud without
                    // further user action.
                    call.startAudio();
                    call.setSpeakerMode(true);
                    if (call.isMuted()) {
                        call.toggleMute();
                    }
                }

                @Override
                public void onCallEnded(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onCallEnded.");
                }

                @Override
                public void onCallBusy(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onCallBusy.");
                }

                @Override
                public void onCallHeld(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onCallHeld.");
                }

                @Override
                public void onError(SipAudioCall call, int errorCode, String errorMessage) {
                    // Logs the call, the numeric error code and the message, under an
                    // "onReadyToCall." prefix.
                    Log.d("IncomingCallReceiver", "onReadyToCall." + call.toString() + "; errorCode: " + errorCode + "; errorMessage: " + errorMessage);
                }

                @Override
                public void onChanged(SipAudioCall call) {
                    Log.d("IncomingCallReceiver", "onReadyToCall.IncomingCallReceiver.java onReadyToCall : " + call.toString());
                }
            };

            // Broadcasts alternate: when a call is stored, the next broadcast only clears the
            // field and takes no new call.
            if (joinVRoomActivity.outGoingCall == null) {
                // Takes the call with no listener first; the listener is attached on the next
                // line.
                incomingCall = joinVRoomActivity.manager.takeAudioCall(intent, null);
                // Passing true runs the matching callback at once if the call has already reached
                // that state, so a ringing event that arrived before this line is not missed.
                incomingCall.setListener(listener, true);
                // Stored on the activity so that the next broadcast and the activity itself can
                // see the active call.
                joinVRoomActivity.outGoingCall = incomingCall;
            }
            else{
                joinVRoomActivity.outGoingCall = null;
            }
        } catch (Exception e) {
            Log.e("IncomingCallReceiver", "Incoming call not taken", e);
            // Null means the failure came before takeAudioCall returned, for example from the
            // cast, so there is nothing to close.
            if (incomingCall != null) {
                incomingCall.close();
            }
        }
    }

}
