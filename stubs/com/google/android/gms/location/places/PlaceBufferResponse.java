package com.google.android.gms.location.places;

import java.util.List;

/**
 * Stand-in for the Places API's answer to a lookup by id (Google's servers can't be reached
 * here).
 */
public class PlaceBufferResponse {

    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = places;
    }

    public Place get(int position) {
        return places.get(position);
    }

    public void release() {
        places.clear();
    }
}
