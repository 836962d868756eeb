package com.fenlerel.parent.impl.janus;

import org.json.JSONObject;

import java.math.BigInteger;

/**
 * What the text-room channel (TextWebSocketChannel) tells the screen. Called on the WebSocket's
 * thread, or on the WebRTC worker thread for onTextRoomJoined.
 */
public interface JanusTextRoomRTCInterface {
    /** The text-room handle is attached: time to ask for the setup offer. */
    void onTextRoomTriggerSetup(BigInteger handleId);

    /** The text room's offer for the data channel. */
    void onTextRoomRemoteJsep(BigInteger handleId, JSONObject jsep);

    /** The server acknowledged the local answer; the data channel is being used from now on. */
    void onTextRoomLocalStart(BigInteger handleId);

    /** The room accepted the join sent over the data channel. */
    void onTextRoomJoined(BigInteger handleId);
}
