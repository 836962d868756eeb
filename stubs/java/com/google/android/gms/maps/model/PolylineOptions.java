// Stand-in for Google Maps (play-services-maps): under Robolectric the real map never calls getMapAsync back (no Play services). Only the members the app calls; it draws nothing.
package com.google.android.gms.maps.model;

/**
 * What a new polyline looks like; passed to {@code GoogleMap.addPolyline}.
 */
public final class PolylineOptions {

    private boolean clickable;

    public PolylineOptions() {
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }
}
