package com.google.android.gms.maps;

/**
 * STAND-IN for play-services-maps' OnMapReadyCallback.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
