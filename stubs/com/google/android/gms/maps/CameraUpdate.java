package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * STAND-IN for play-services-maps' CameraUpdate: the camera position a move goes to.
 */
public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
