/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package in.peltebex.peadss;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.peltebex.peadss.permission.C2D_MESSAGE";
    }
}
