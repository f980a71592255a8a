package com.google.android.gms.location;

/**
 * Stand-in for Play services' location request (the Play services app isn't here): the GPS
 * provider is asked for the update interval in milliseconds; the fastest interval and the
 * priority have no GPS counterpart and are taken as given.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setFastestInterval(long fastestInterval) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
