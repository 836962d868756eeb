package com.fenlerel.parent.impl.janus;

import android.content.Context;
import android.util.Log;

import com.fenlerel.parent.impl.activities.webRTCActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

import java.math.BigInteger;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Janus text room (janus.plugin.textroom) over its own WebSocket. Once attached the screen is
 * asked to set up (onTextRoomTriggerSetup → setupTextRoom); the server's offer goes to the screen
 * (onTextRoomRemoteJsep) and the local answer comes back through sendAnswer. When the server has
 * acknowledged the answer, onTextRoomLocalStart is called and the room is joined with a textroom
 * "join" sent over the data channel; its "success" reply on the data channel calls
 * onTextRoomJoined. The data channel belongs to TextPeerConnectionClient, whose received text
 * comes here.
 */
public class TextWebSocketChannel extends JanusPluginChannel {
    private static final String TAG = "TextWebSocketChannel";
    private JanusTextRoomRTCInterface delegate;
    private long mRoomId;
    private String mPin;
    private String mDisplay;
    private String mUsername;
    /** Handles whose answer was sent and not yet acknowledged. */
    private final Set<BigInteger> awaitingAck = ConcurrentHashMap.newKeySet();
    /** Data-channel join transaction id to its handle. */
    private final ConcurrentHashMap<String, BigInteger> joins = new ConcurrentHashMap<>();

    public TextWebSocketChannel(Context mContext, webRTCActivity webRTCActivity) {
        super(mContext, webRTCActivity, "janus.plugin.textroom", TAG);
        TextPeerConnectionClient.getInstance().setDataListener(new TextPeerConnectionClient.DataListener() {
            @Override
            public void onData(BigInteger handleId, String text) {
                onDataChannelText(handleId, text);
            }
        });
    }

    /** display is also the start of the unique username used in the room. */
    public void initConnection(String serverUrl, long roomId, String pin, String display) {
        mRoomId = roomId;
        mPin = pin;
        mDisplay = display;
        mUsername = display + "-" + randomString(8);
        openSocket(serverUrl);
    }

    public void setDelegate(JanusTextRoomRTCInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    void onAttached(JanusHandle handle) {
        handle.onRemoteJsep = new OnRemoteJsep() {
            @Override
            public void onRemoteJsep(JanusHandle handle, JSONObject jsep) {
                delegate.onTextRoomRemoteJsep(handle.handleId, jsep);
            }
        };
        delegate.onTextRoomTriggerSetup(handle.handleId);
    }

    /** Asks the text room for its offer: {"request":"setup"}. */
    public void setupTextRoom(BigInteger handleId) {
        JSONObject body = new JSONObject();
        try {
            body.put("request", "setup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(handleId, body, null);
    }

    /** Hands the local answer to the text room: {"request":"ack"} with the answer as jsep. */
    public void sendAnswer(BigInteger handleId, SessionDescription sessionDescription) {
        awaitingAck.add(handleId);
        JSONObject body = new JSONObject();
        try {
            body.put("request", "ack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(handleId, body, sessionDescription);
    }

    /** A jsep is the setup offer; the first other event after sendAnswer acknowledges it. */
    @Override
    void onEvent(JanusHandle handle, JSONObject data, JSONObject jsep) {
        if (jsep != null) {
            if (handle.onRemoteJsep != null) {
                handle.onRemoteJsep.onRemoteJsep(handle, jsep);
            }
            return;
        }
        if (data.has("error_code")) {
            return;
        }
        if (awaitingAck.remove(handle.handleId)) {
            delegate.onTextRoomLocalStart(handle.handleId);
            joinRoom(handle.handleId);
        }
    }

    private void joinRoom(BigInteger handleId) {
        String transaction = randomString(12);
        JSONObject join = new JSONObject();
        try {
            join.put("textroom", "join");
            join.put("transaction", transaction);
            join.put("room", mRoomId);
            join.putOpt("pin", mPin);
            join.putOpt("username", mUsername);
            join.putOpt("display", mDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        joins.put(transaction, handleId);
        TextPeerConnectionClient.getInstance().sendMessage(join.toString(), handleId);
    }

    /** Text from the data channel: the reply to the join, room messages (to the screen), or other traffic (logged). */
    private void onDataChannelText(BigInteger handleId, String text) {
        try {
            JSONObject message = new JSONObject(text);
            String textroom = message.optString("textroom");
            BigInteger joinedHandle = joins.remove(message.optString("transaction"));
            if (joinedHandle != null && textroom.equals("success")) {
                delegate.onTextRoomJoined(joinedHandle);
            } else if (textroom.equals("message")) {
                webRTCActivity.onTextRoomMessage(message.optString("from"), message.optString("text"));
            } else if (textroom.equals("error")) {
                Log.e(TAG, "Text room error " + message.optInt("error_code") + ": " + message.optString("error"));
            } else {
                Log.d(TAG, "Text room " + textroom + " " + text);
            }
        } catch (JSONException e) {
            Log.d(TAG, "Not JSON from the text room: " + text);
        }
    }
}
