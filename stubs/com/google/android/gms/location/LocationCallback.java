package com.google.android.gms.location;

/** Stand-in for Play services' location callback (the Play services app isn't here). */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
