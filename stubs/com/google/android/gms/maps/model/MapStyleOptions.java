package com.google.android.gms.maps.model;

import android.content.Context;

import java.util.Scanner;

/**
 * Stand-in for the Maps SDK's map style (its renderer needs the Play services app): the style
 * JSON read from a raw resource.
 */
public final class MapStyleOptions {

    public final String json;

    private MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8").useDelimiter("\\A");
        return new MapStyleOptions(scanner.hasNext() ? scanner.next() : "");
    }
}
