/*
 * Declares a single permission-name string constant inside a nested permission class.
 */
package com.meldavex.hp;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="info.androidhive.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
