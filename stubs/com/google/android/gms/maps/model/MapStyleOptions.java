package com.google.android.gms.maps.model;

import android.content.Context;

import java.util.Scanner;

/**
 * STAND-IN for play-services-maps' MapStyleOptions: a map style as JSON text.
 */
public class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** Reads the style from a raw resource. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8")) {
            return new MapStyleOptions(scanner.useDelimiter("\\A").next());
        }
    }

    public String getJson() {
        return json;
    }
}
