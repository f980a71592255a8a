package com.google.android.gms.maps.model;

import android.content.Context;

import java.util.Scanner;

/**
 * Stand-in for the Maps SDK's map style (its renderer needs the Play services app): the style
 * JSON read from a raw resource by a(context, resourceId).
 */
public final class e {

    public final String json;

    private e(String json) {
        this.json = json;
    }

    public static e a(Context context, int resourceId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8").useDelimiter("\\A");
        return new e(scanner.hasNext() ? scanner.next() : "");
    }
}
