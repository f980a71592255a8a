package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's marker images (its renderer needs the Play services app). */
public class BitmapDescriptorFactory {

    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
