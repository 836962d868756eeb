package com.fenlerel.parent.impl.janus;

import org.json.JSONObject;

/**
 * An event for a handle carried the server's SDP ({"type":…,"sdp":…}).
 */
public interface OnRemoteJsep {
    void onRemoteJsep(JanusHandle handle, JSONObject jsep);
}
