package com.google.android.gms.location;

/**
 * Stand-in for Play services' location request (the Play services app isn't here): a(long) is
 * the update interval in milliseconds, which the GPS provider is asked for; b(long), the fastest
 * interval, and a(int), the priority, have no GPS counterpart and are taken as given.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest b(long fastestInterval) {
        return this;
    }

    public LocationRequest a(int priority) {
        return this;
    }
}
