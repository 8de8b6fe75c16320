package photo.grid.lib.bitmap;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs BitmapCrop.CropItemImage on a worker thread and hands the result (null on failure) to the
 * listener once, on the UI thread.
 */
public class AsyncBitmapCropExecute {

    public static void asyncBitmapCrop(final Context context, final Uri uri, final int size,
                                       final OnBitmapCropListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final android.graphics.Bitmap bitmap = BitmapCrop.CropItemImage(context, uri, size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
