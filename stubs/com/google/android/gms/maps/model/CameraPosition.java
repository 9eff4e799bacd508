package com.google.android.gms.maps.model;

/**
 * STAND-IN for play-services-maps' CameraPosition: where the camera looks and its zoom.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
