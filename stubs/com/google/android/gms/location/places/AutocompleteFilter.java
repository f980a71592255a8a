package com.google.android.gms.location.places;

/**
 * Stand-in for the Places API's prediction filter (Google's servers can't be reached here). The
 * app passes none, and the stand-in client filters by bounds alone.
 */
public class AutocompleteFilter {
}
