package com.fenlerel.parent.impl.janus;

/**
 * Audio routing of a call. Only the list of devices is needed by the screen.
 */
public class JanusAudioManager {

    /** Where call audio can be played. */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    private JanusAudioManager() {
    }
}
