/*
 * Stand-in for Google Maps (the real map needs the Play services app and its renderer): the
 * members this app calls, with no tiles or camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
