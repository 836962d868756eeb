// Stand-in for the Fabric SDK (io.fabric.sdk.android): its crash-report service is shut down and not served. Only the members the app calls.
package io.fabric.sdk.android;

/**
 * One add-on that Fabric starts. Here a kit is only kept by {@link Fabric}; it does no work.
 */
public abstract class Kit {

    /** The name the kit is known by. */
    public abstract String getIdentifier();
}
