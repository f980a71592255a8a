package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's ready callback (its renderer needs the Play services app). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
