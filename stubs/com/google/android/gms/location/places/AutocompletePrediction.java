package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stand-in for the Places API's suggestion (Google's servers can't be reached here): the text of
 * an address the Geocoder found, which is also its place id.
 */
public class AutocompletePrediction {

    private final String text;

    AutocompletePrediction(String text) {
        this.text = text;
    }

    public String getPlaceId() {
        return text;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return text;
    }
}
