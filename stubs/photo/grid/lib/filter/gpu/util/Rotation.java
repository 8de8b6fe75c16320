// Stand-in for the rotation enum of the GPU image library.
package photo.grid.lib.filter.gpu.util;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
