// Stand-in for Google Maps (play-services-maps): under Robolectric the real map never calls getMapAsync back (no Play services). Only the members the app calls; it draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The image of a marker: a bitmap, a drawable resource, or the default pin in a hue. Made by
 * {@link BitmapDescriptorFactory}. The getters are for the host, to see which image a marker has.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** For the host: the bitmap, or null when this is not a bitmap image. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** For the host: the drawable resource id, or 0 when this is not a resource image. */
    public int getResourceId() {
        return resourceId;
    }

    /** For the host: the hue of the default pin, or NaN when this is not a default pin. */
    public float getHue() {
        return hue;
    }

    @Override
    public String toString() {
        if (bitmap != null) {
            return "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
        }
        if (resourceId != 0) {
            return "BitmapDescriptor{resource 0x" + Integer.toHexString(resourceId) + "}";
        }
        return "BitmapDescriptor{defaultMarker hue=" + hue + "}";
    }
}
