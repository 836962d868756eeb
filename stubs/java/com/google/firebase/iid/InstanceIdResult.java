// Stand-in for Firebase Instance ID (firebase-iid): the instance-ID service needs Play services and Google's servers. Only the members the app calls.
package com.google.firebase.iid;

/**
 * The result of {@link FirebaseInstanceId#getInstanceId()}: this install's token.
 */
public interface InstanceIdResult {

    String getToken();
}
