package com.google.android.gms.location.places;

import android.content.Context;

/**
 * Stand-in for the Places API entry point (Google's servers can't be reached here); its client
 * hands on to android.location.Geocoder.
 */
public class Places {

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient(context);
    }
}
