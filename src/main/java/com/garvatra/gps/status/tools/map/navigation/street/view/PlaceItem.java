package com.garvatra.gps.status.tools.map.navigation.street.view;

/**
 * Holder for one favourite place as MapDatabaseHelper reads it from Fav_Data. The coordinates
 * stay as the text the cursor gives. All fields are public and mutable.
 */
public class PlaceItem {
    public String source;
    public String name;
    public String date;
    public String time;
    public String latitude;
    public String longitude;

    public PlaceItem(String source, String name, String date, String time, String latitude, String longitude) {
        this.source = source;
        this.name = name;
        this.date = date;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
