// Stand-in for android.net.sip (deprecated in API 31): not in SDK 35's android-all, so the JVM host has none. Only the members the app calls; calls are connected locally and no audio flows.
package android.net.sip;

/**
 * Told how the registration of a local profile goes.
 */
public interface SipRegistrationListener {

    void onRegistering(String localProfileUri);

    /** @param expiryTime seconds until the registration expires */
    void onRegistrationDone(String localProfileUri, long expiryTime);

    void onRegistrationFailed(String localProfileUri, int errorCode, String errorMessage);
}
