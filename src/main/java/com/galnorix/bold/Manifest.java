/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code use.
 */
package com.galnorix.bold;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galnorix.bold.permission.C2D_MESSAGE";
    }
}
