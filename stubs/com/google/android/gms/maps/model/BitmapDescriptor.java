package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's marker image (its renderer needs the Play services app): the default pin's hue. */
public class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
