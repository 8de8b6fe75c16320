/*
 * Enumerates the five destination directory choices for saving output.
 */
package photo.grid.lib.bitmap.output.save;

public enum SaveDIR {
    DCIM, SDROOT, APPDIR, PICTURES, PICTURESAPPDIR
}
