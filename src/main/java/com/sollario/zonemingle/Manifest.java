/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.sollario.zonemingle;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sollario.zonemingle.permission.C2D_MESSAGE";
    }
}
