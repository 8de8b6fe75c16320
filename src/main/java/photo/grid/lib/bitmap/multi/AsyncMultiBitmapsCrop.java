/*
 * Decodes each Uri in order with BitmapCrop.CropItemImage on one worker thread, then reports
 * success or failure through the listener on the UI thread. The start callback runs at once on the
 * calling thread, before the worker begins. On failure, the bitmaps decoded so far are recycled.
 * On success, the listener owns them.
 */
package photo.grid.lib.bitmap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.bitmap.BitmapCrop;

/**
 * Crops a list of Uris on a worker thread. Success gives one bitmap per Uri, in Uri order, on
 * the UI thread; a Uri that cannot be decoded fails the whole job.
 */
public class AsyncMultiBitmapsCrop {

    public interface OnMultiBitmapCropListener {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropSuccess(List<Bitmap> bitmaps);

        void onMultiBitmapCriopFaile();
    }

    private final Context context;
    private final List<Uri> uris;
    private final int size;
    private OnMultiBitmapCropListener listener;

    public AsyncMultiBitmapsCrop(Context context, List<Uri> uris, int size) {
        this.context = context;
        // The list is kept by reference and read later on the worker thread.
        this.uris = uris;
        this.size = size;
    }

    public void setOnMultiBitmapCropListener(OnMultiBitmapCropListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onMultiBitmapCropStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                // A null list fails, and an empty list succeeds with no bitmaps.
                boolean failed = uris == null;
                if (!failed) {
                    for (Uri uri : uris) {
                        Bitmap bitmap = BitmapCrop.CropItemImage(context, uri, size);
                        if (bitmap == null) {
                            failed = true;
                            // Stops at the first Uri that decodes to null, so the Uris after it
                            // are never read.
                            break;
                        }
                        bitmaps.add(bitmap);
                    }
                }
                if (failed) {
                    for (Bitmap bitmap : bitmaps) {
                        bitmap.recycle();
                    }
                }
                final boolean ok = !failed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the result arrives, so a listener set after
                        // execute still receives it.
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onMultiBitmapCropSuccess(bitmaps);
                        } else {
                            listener.onMultiBitmapCriopFaile();
                        }
                    }
                });
            }
        }).start();
    }
}
