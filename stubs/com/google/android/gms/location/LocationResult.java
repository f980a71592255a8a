package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** Stand-in for Play services' batch of fixes (the Play services app isn't here). */
public class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
