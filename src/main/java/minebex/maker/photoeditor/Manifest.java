/*
 * Holds two permission-name strings as constants in a nested permission class, which code refers
 * to by field name.
 */
package minebex.maker.photoeditor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "minebex.maker.photoeditor.permission.C2D_MESSAGE";
        public static final String collagequick = "getui.permission.GetuiService.minebex.maker.photoeditor";
    }
}
