/*
 * Callback interface with a single method that receives the bitmap when cropping finishes.
 */
package photo.grid.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapCropListener {
	public void onBitmapCropFinish(Bitmap pBitmap);
}
