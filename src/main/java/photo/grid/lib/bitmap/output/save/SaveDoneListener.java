/*
 * Callback that receives either the saved file's path and URI, or the exception raised while
 * saving.
 */
package photo.grid.lib.bitmap.output.save;

import android.net.Uri;

public interface SaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
