/*
 * Declares the base type whose subclasses produce a filtered Bitmap from filter().
 */
package photo.grid.lib.filter.cpu.father;

import android.graphics.Bitmap;

public abstract class CPUImageFilter {
    public abstract Bitmap filter();
}
