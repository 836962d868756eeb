package com.fenlerel.parent.impl.janus;

/**
 * A handle joined its room (also used for a handle leaving).
 */
public interface OnJoined {
    void onJoined(JanusHandle handle);
}
