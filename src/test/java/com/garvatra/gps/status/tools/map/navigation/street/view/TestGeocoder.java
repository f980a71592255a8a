/*
 * A Robolectric shadow that makes every Geocoder instance answer from one static table that the
 * tests fill. A coordinate lookup returns the addresses within 1e-3 degrees on both axes. A name
 * lookup returns the addresses whose first line contains the name, ignoring case. Both return
 * matches in the order they were added, cut to maxResults. While serviceDown is set, both throw
 * IOException instead.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoding service in tests (registered in robolectric.properties):
 * every Geocoder answers from one table of addresses that each test fills.
 */
@Implements(Geocoder.class)
public class TestGeocoder {

    /**
     * The table is shared by all instances and all tests until clear empties it.
     */
    static final List<Address> table = new ArrayList<>();
    /**
     * While true, answer throws, so both lookups fail with IOException. clear sets it back to
     * false.
     */
    static boolean serviceDown;

    /** Adds an address whose lines are given; the first line is what name lookups match. */
    static Address add(double latitude, double longitude, String... lines) {
        Address address = new Address(Locale.US);
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        table.add(address);
        return address;
    }

    static void clear() {
        table.clear();
        serviceDown = false;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so code that checks for one goes on to the lookups.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // Out-of-range coordinates are rejected with IllegalArgumentException, as the platform's
        // Geocoder does.
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("latitude or longitude out of range");
        }
        List<Address> found = new ArrayList<>();
        for (Address address : answer()) {
            // Example: a fix at 48.8584, 2.2945 matches Champ de Mars exactly. 48.8600, 2.2925 is
            // 0.0016 and 0.0020 away from it, so Champ de Mars is not returned.
            if (Math.abs(address.getLatitude() - latitude) < 1e-3 && Math.abs(address.getLongitude() - longitude) < 1e-3) {
                found.add(address);
            }
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        for (Address address : answer()) {
            // Example: "notre" matches "Notre-Dame, Paris". An empty name matches every address.
            if (address.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(address);
            }
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    /**
     * Returns the live table, not a copy. Callers only read it and copy the matches into their own
     * list.
     */
    private static List<Address> answer() throws IOException {
        if (serviceDown) {
            throw new IOException("geocoding service down");
        }
        return table;
    }
}
