// Stand-in for Google Maps (play-services-maps): under Robolectric the real map never calls getMapAsync back (no Play services). Only the members the app calls; it draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A change of the camera, made by {@link CameraUpdateFactory} and applied by
 * {@link GoogleMap#animateCamera(CameraUpdate)}.
 */
public final class CameraUpdate {

    interface Change {
        CameraPosition applyTo(CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition applyTo(CameraPosition current) {
        return change.applyTo(current);
    }
}
