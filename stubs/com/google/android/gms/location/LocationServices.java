package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' location entry point (the Play services app isn't here); its
 * clients hand on to LocationManager.
 */
public class LocationServices {

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
