// Stand-in for the Fabric SDK (io.fabric.sdk.android): its crash-report service is shut down and not served. Only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the kits it is started with. Nothing is collected or sent anywhere.
 */
public class Fabric {

    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /**
     * Starts Fabric once with the given kits; later calls return the first instance, as the kits
     * are process-wide. The context is not kept: nothing here needs it after the call.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        synchronized (Fabric.class) {
            if (singleton == null) {
                List<Kit> list = new ArrayList<>();
                if (kits != null) {
                    for (Kit kit : kits) {
                        if (kit != null) {
                            list.add(kit);
                        }
                    }
                }
                singleton = new Fabric(list);
            }
            return singleton;
        }
    }

    /** Whether {@link #with} has been called. */
    public static boolean isInitialized() {
        return singleton != null;
    }

    /** For the host: the kits Fabric was started with (empty before {@link #with}). */
    public static List<Kit> getKits() {
        Fabric fabric = singleton;
        return fabric == null ? Collections.<Kit>emptyList() : fabric.kits;
    }
}
