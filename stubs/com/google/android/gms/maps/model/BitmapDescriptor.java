package com.google.android.gms.maps.model;

/**
 * STAND-IN for play-services-maps' BitmapDescriptor: the image a marker is drawn with, here the
 * resource id it comes from.
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
