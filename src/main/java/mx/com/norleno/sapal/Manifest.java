/*
 * Exposes one permission name as a string constant grouped under a nested class.
 */
package mx.com.norleno.sapal;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.kmmx.googlemapstest.permission.MAPS_RECEIVE";
    }
}
