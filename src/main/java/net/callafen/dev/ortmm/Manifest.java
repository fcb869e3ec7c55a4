/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package net.callafen.dev.ortmm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.callafen.dev.ortmm.permission.C2D_MESSAGE";
    }
}
