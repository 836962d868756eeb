// Stand-in for android.net.sip (deprecated in API 31): not in SDK 35's android-all, so the JVM host has none. Only the members the app calls; calls are connected locally and no audio flows.
package android.net.sip;

/**
 * A failure of a SIP operation.
 */
public class SipException extends Exception {

    public SipException() {
    }

    public SipException(String message) {
        super(message);
    }

    public SipException(String message, Throwable cause) {
        super(message, cause);
    }
}
