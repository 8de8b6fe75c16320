/*
 * A single callback, postFiltered, hands a listener the resulting bitmap.
 */
package photo.grid.lib.filter.listener;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {
    void postFiltered(Bitmap result);
}
