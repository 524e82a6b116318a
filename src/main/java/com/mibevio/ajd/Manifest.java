/*
 * Holds the permission name strings for the app's push-message permissions, grouped in a nested
 * permission class.
 */
package com.mibevio.ajd;

public final class Manifest {
    public static final class permission {
        public static final String ajd = "mibevio.permission.GetuiService."
                + "com.mibevio.ajd";
        public static final String C2D_MESSAGE = "com.mibevio.ajd.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.mibevio.ajd.permission.JPUSH_MESSAGE";

    }
}
