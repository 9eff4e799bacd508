package com.google.android.gms.maps.model;

/**
 * STAND-IN for play-services-maps' BitmapDescriptorFactory.
 */
public class BitmapDescriptorFactory {

    /**
     * Needs no initialization here, unlike Play services, which throws before maps are
     * initialized.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
