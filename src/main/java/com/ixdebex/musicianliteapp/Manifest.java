/*
 * Holds the app's custom permission names for cloud-to-device messages and map receiving as string
 * constants.
 */
package com.ixdebex.musicianliteapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixdebex.musicianliteapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.ixdebex.musicianliteapp.androidmapsv2.permission.MAPS_RECEIVE";
    }
}
