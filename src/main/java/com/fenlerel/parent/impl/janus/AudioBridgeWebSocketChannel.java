package com.fenlerel.parent.impl.janus;

import android.content.Context;

import com.fenlerel.parent.impl.activities.webRTCActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

import java.math.BigInteger;

/**
 * Janus audio bridge (janus.plugin.audiobridge) over its own WebSocket. Once attached it joins
 * the room; the "joined" event for this participant asks the screen for an offer
 * (onPublisherJoined), which goes back with "configure" and whose answer comes back as
 * onPublisherRemoteJsep.
 */
public class AudioBridgeWebSocketChannel extends JanusPluginChannel {
    private static final String TAG = "AudioBridgeWebSocketChannel";
    private JanusRTCInterface delegate;
    private long mRoomId;
    private String mPin;
    private String mDisplay;

    public AudioBridgeWebSocketChannel(Context mContext, webRTCActivity webRTCActivity) {
        super(mContext, webRTCActivity, "janus.plugin.audiobridge", TAG);
    }

    public void initConnection(String serverUrl, long roomId, String pin, String display) {
        mRoomId = roomId;
        mPin = pin;
        mDisplay = display;
        openSocket(serverUrl);
    }

    public void setDelegate(JanusRTCInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    void onAttached(JanusHandle handle) {
        handle.onJoined = new OnJoined() {
            @Override
            public void onJoined(JanusHandle handle) {
                delegate.onPublisherJoined(handle.handleId);
            }
        };
        handle.onRemoteJsep = new OnRemoteJsep() {
            @Override
            public void onRemoteJsep(JanusHandle handle, JSONObject jsep) {
                delegate.onPublisherRemoteJsep(handle.handleId, jsep);
            }
        };
        JSONObject body = new JSONObject();
        try {
            body.put("request", "join");
            body.put("room", mRoomId);
            body.putOpt("pin", mPin);
            body.putOpt("display", mDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(handle.handleId, body, null);
    }

    /**
     * "joined" with an "id" is this participant's own join (others' joins carry only
     * "participants"); a jsep is the answer to the configure offer.
     */
    @Override
    void onEvent(JanusHandle handle, JSONObject data, JSONObject jsep) {
        if (data.optString("audiobridge").equals("joined") && data.has("id") && handle.onJoined != null) {
            handle.onJoined.onJoined(handle);
        }
        if (jsep != null && handle.onRemoteJsep != null) {
            handle.onRemoteJsep.onRemoteJsep(handle, jsep);
        }
    }

    /** Sends the offer with {"request":"configure","muted":muted}; true means muted. */
    public void joinConfigure(BigInteger handleId, SessionDescription sessionDescription, boolean muted) {
        sendMessage(handleId, configure(muted), sessionDescription);
    }

    /** {"request":"configure","muted":muted} without SDP; true means muted. */
    public void joinConfigureToMuteUnmute(BigInteger handleId, boolean muted) {
        sendMessage(handleId, configure(muted), null);
    }

    private JSONObject configure(boolean muted) {
        JSONObject body = new JSONObject();
        try {
            body.put("request", "configure");
            body.put("muted", muted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
