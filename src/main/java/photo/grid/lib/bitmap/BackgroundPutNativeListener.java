/*
 * Extends the crop-finished callback with one more method that receives a bitmap.
 */
package photo.grid.lib.bitmap;

import android.graphics.Bitmap;

public interface BackgroundPutNativeListener extends OnBitmapCropListener{
    public void putBitmaToNative(Bitmap pBitmap);
}
