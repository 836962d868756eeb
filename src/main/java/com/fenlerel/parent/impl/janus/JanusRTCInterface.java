package com.fenlerel.parent.impl.janus;

import org.json.JSONObject;

import java.math.BigInteger;

/**
 * What the video-room channel (WebSocketChannel) and the audio-bridge channel
 * (AudioBridgeWebSocketChannel) tell the screen. Called on the WebSocket's thread.
 */
public interface JanusRTCInterface {
    /** The video-room publisher handle joined: time to create the publisher offer. */
    void onVideoPublisherJoined(BigInteger handleId);

    /** The video-room answer to the publisher offer. */
    void onVideoPublisherRemoteJsep(BigInteger handleId, JSONObject jsep);

    /** The video-room offer for the subscriber handle. */
    void subscriberHandleRemoteJsep(BigInteger handleId, JSONObject jsep);

    /** The video-room offer for a student-feed handle. */
    void subscriberHandleRemoteStudentViewJsep(BigInteger handleId, JSONObject jsep);

    /** A subscriber or student-feed handle was detached. */
    void onLeaving(BigInteger handleId);

    /** The audio-bridge handle joined its room: time to create the bridge offer. */
    void onPublisherJoined(BigInteger handleId);

    /** The audio-bridge answer to the bridge offer. */
    void onPublisherRemoteJsep(BigInteger handleId, JSONObject jsep);
}
