// Stand-in for Crashlytics (com.crashlytics.android): its crash-report service is shut down and not served. Only the members the app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-report kit. Handed to {@code Fabric.with}; it records and sends nothing.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }
}
