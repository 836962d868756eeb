// Stand-in for Google Maps (play-services-maps): under Robolectric the real map never calls getMapAsync back (no Play services). Only the members the app calls; it draws nothing.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Made by {@code GoogleMap.addMarker}; keeps its position, title, image,
 * rotation and whether it can be dragged.
 */
public final class Marker {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean draggable;
    private float rotation;

    /** Made by the map from the options given to {@code addMarker}. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latlng;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** The rotation in degrees clockwise, kept in [0, 360). */
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        float r = rotation % 360.0f;
        this.rotation = r < 0 ? r + 360.0f : r;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", icon=" + icon + ", rotation=" + rotation
                + ", draggable=" + draggable + "}";
    }
}
