package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's polyline (its renderer needs the Play services app).
 */
public class PolylineOptions {

    /**
     * Public here, unlike the Maps SDK, which exposes points only through getPoints().
     */
    public final List<LatLng> points = new ArrayList<>();
    public float width = 10f;
    public int color = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
