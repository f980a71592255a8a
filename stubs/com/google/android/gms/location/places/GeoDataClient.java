package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Places API client (Google's servers can't be reached here). It hands on to
 * android.location.Geocoder: suggestions are the addresses found for the typed text anywhere (the
 * bounds only bias the real service's predictions, so none are cut to them), a suggestion's
 * place id is its address text, and a place is found by geocoding its id.
 */
public class GeoDataClient {

    private final Geocoder geocoder;

    GeoDataClient(Context context) {
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    public Task<List<AutocompletePrediction>> getAutocompletePredictions(String query, LatLngBounds bounds, AutocompleteFilter filter) {
        try {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Address address : geocoder.getFromLocationName(query, 5)) {
                predictions.add(new AutocompletePrediction(address.getAddressLine(0)));
            }
            return new Task<>(predictions, null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public Task<PlaceBufferResponse> getPlaceById(String placeId) {
        try {
            List<Place> places = new ArrayList<>();
            for (Address address : geocoder.getFromLocationName(placeId, 1)) {
                places.add(new Place(new LatLng(address.getLatitude(), address.getLongitude())));
            }
            return new Task<>(new PlaceBufferResponse(places), null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}
