package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;

/**
 * Stand-in for the Places API's place picker (the Play services app isn't here). The picker is
 * another program: it is asked for with a search intent and answers with the chosen place's text
 * under SearchManager.QUERY, which getPlace geocodes through the stand-in places client.
 */
public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    public static Place getPlace(Context context, Intent intent) {
        PlaceBufferResponse places = Places.getGeoDataClient(context)
                .getPlaceById(intent.getStringExtra(SearchManager.QUERY)).getResult();
        return places.get(0);
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(Intent.ACTION_SEARCH).putExtra("mode", mode);
        }
    }
}
