/*
 * Exposes the app's custom permission names as string constants, so code can refer to them as
 * Manifest.permission.NAME.
 */
package com.dalvatia.events.wpri.rsgo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvatia.events.wpri.rsgo.permission.C2D_MESSAGE";
        /**
         * Unlike the other two names, this one is prefixed with the MainActivity class path, not
         * only the package.
         */
        public static final String MAPS_RECEIVE = "com.dalvatia.events.wpri.rsgo.MainActivity.permission.MAPS_RECEIVE";
        public static final String UA_DATA = "com.dalvatia.events.wpri.rsgo.permission.UA_DATA";
    }
}
