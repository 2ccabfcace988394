/*
 * Stand-in for Google Maps (the real map needs the Play services app and its renderer): the
 * members this app calls, with no tiles or camera.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
