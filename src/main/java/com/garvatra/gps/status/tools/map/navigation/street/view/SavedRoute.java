package com.garvatra.gps.status.tools.map.navigation.street.view;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holder for one saved route as MapDatabaseHelper reads it from Map_Data. All fields are public
 * and mutable.
 */
public class SavedRoute {
    public String source;
    public String destination;
    public LatLng sourceLatLng;
    public LatLng destinationLatLng;
    public int id;
    public String date;

    public SavedRoute(String source, String destination, LatLng sourceLatLng, LatLng destinationLatLng, int id, String date) {
        this.source = source;
        this.destination = destination;
        this.sourceLatLng = sourceLatLng;
        this.destinationLatLng = destinationLatLng;
        this.id = id;
        this.date = date;
    }
}
