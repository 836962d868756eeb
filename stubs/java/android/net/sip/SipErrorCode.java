// Stand-in for android.net.sip (deprecated in API 31): not in SDK 35's android-all, so the JVM host has none. Only the members the app calls; calls are connected locally and no audio flows.
package android.net.sip;

/**
 * Error codes passed to SIP listeners.
 */
public class SipErrorCode {

    /** The operation timed out. */
    public static final int TIME_OUT = -5;

    /** The same operation is already in progress. */
    public static final int IN_PROGRESS = -9;

    private SipErrorCode() {
    }
}
