/*
 * Keeps marker settings to read back; unlike the Maps SDK, no getter returns icon or visibility.
 */
package com.google.android.gms.maps.model;

/**
 * STAND-IN for play-services-maps' MarkerOptions: a marker's position, title, snippet, icon and
 * visibility.
 */
public class MarkerOptions {

    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
