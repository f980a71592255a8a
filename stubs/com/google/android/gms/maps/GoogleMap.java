package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's map (its renderer needs the Play services app): it keeps what it is
 * given, markers, polylines, camera, map type, traffic, my-location and style, and draws nothing.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public CameraUpdate camera;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean trafficEnabled, myLocationEnabled;
    public e style;

    /** Clear: removes every marker and polyline. */
    public void a() {
        markers.clear();
        polylines.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /** Move the camera. */
    public void a(CameraUpdate update) {
        camera = update;
    }

    /** Animate the camera; with nothing drawn, it ends where a move would. */
    public void b(CameraUpdate update) {
        camera = update;
    }

    /** Traffic layer on or off. */
    public void a(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** My-location layer on or off. */
    public void b(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Map type: 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public void a(int type) {
        mapType = type;
    }

    /** Map style. */
    public boolean a(e style) {
        this.style = style;
        return true;
    }
}
