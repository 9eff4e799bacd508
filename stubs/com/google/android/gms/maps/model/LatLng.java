package com.google.android.gms.maps.model;

/**
 * STAND-IN for play-services-maps' LatLng: a point in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
