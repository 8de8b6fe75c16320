package minebex.maker.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import photo.grid.lib.bitmap.BitmapCrop;

/**
 * Gallery thumbnail decode: the longest side at most size, null on failure.
 */
public class SampleBitmapCrop {

    public static Bitmap CropItemImage(Context context, Uri uri, int size) {
        return BitmapCrop.CropItemImage(context, uri, size);
    }
}
