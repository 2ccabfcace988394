/*
 * Stand-in for Google Maps (the real map needs the Play services app and its renderer): the
 * members this app calls, with no tiles or camera.
 */
package com.google.android.gms.maps.model;

/** A marker on the map; each one is a distinct key. */
public final class Marker {
}
