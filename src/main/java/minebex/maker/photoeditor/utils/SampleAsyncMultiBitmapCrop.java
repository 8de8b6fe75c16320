/*
 * Starts one AsyncMultiBitmapsCrop over all the given Uris at one target size, hands it the
 * caller's listener, and runs it in the background.
 */
package minebex.maker.photoeditor.utils;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import photo.grid.lib.bitmap.multi.AsyncMultiBitmapsCrop;

/**
 * Crops every Uri at the given size in the background; see AsyncMultiBitmapsCrop.
 */
public class SampleAsyncMultiBitmapCrop {

    public static void AsyncMutiBitmapCropExecute(Context context, List<Uri> uris, int size,
                                                  AsyncMultiBitmapsCrop.OnMultiBitmapCropListener listener) {
        AsyncMultiBitmapsCrop crop = new AsyncMultiBitmapsCrop(context, uris, size);
        // The listener is attached before execute so that no result can arrive before it is set.
        crop.setOnMultiBitmapCropListener(listener);
        crop.execute();
    }
}
