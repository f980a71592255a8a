package com.google.android.gms.location;

/** Stand-in for Play services' answer that the location settings are met (the Play services app isn't here). */
public class LocationSettingsResponse {
}
