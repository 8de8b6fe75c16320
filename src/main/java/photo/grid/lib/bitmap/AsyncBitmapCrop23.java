/*
 * Holds the arguments of one crop and hands them to AsyncBitmapCropExecute on execute, which later
 * gives the listener the decoded bitmap on the UI thread.
 */
package photo.grid.lib.bitmap;

import android.content.Context;
import android.net.Uri;

/**
 * One crop job: set the data and the listener, then execute.
 */
public class AsyncBitmapCrop23 {

    private Context context;
    private Uri uri;
    private int size;
    private OnBitmapCropListener listener;

    public void setData(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the values set at this moment, so without setData the context and uri are null and the
     * listener receives null. Each call starts a new worker.
     */
    public void execute() {
        AsyncBitmapCropExecute.asyncBitmapCrop(context, uri, size, listener);
    }
}
