package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * STAND-IN for play-services-maps' CameraUpdateFactory.
 */
public class CameraUpdateFactory {

    /**
     * Works before any map is ready, unlike Play services, which throws until maps are
     * initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
