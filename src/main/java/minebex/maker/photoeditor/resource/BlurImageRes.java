/*
 * Background resource built from a content Uri. The image is decoded at reduced size, passed to
 * BitmapCrop and then FastBlurFilter, giving a 200 by 200 icon and a 300 by 300 background.
 */
package minebex.maker.photoeditor.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

import photo.grid.lib.bitmap.BitmapCrop;
import photo.grid.lib.filter.cpu.normal.FastBlurFilter;

public class BlurImageRes  extends BgImageRes{

	 /**
	  * Must be set before either bitmap getter is called, since both decode from it.
	  */
	 private Uri uriPath;

	 public void  setUriPath(Uri path)
	 {
		 this.uriPath = path;
	 }
	 
	 public Uri getUriPath()
	 {
		 return uriPath;
		 
	 }
	 
	 @Override
	 public Bitmap getIconBitmap() 
	 {
		 Bitmap bitmap = getBitmap(getUriPath());
		 return FastBlurFilter.blur(BitmapCrop.cropCenterScaleBitmap(bitmap, 200, 200), 18,true);
	 }
	 
	 @Override
	 public Bitmap getLocalImageBitmap()
	 {
		 Bitmap bitmap = getBitmap(getUriPath());
		 return FastBlurFilter.blur(BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300), 18,true);
	 }
	 

	public Bitmap getBitmap(Uri uri) {

		Bitmap bitMap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// A sample size of 6 makes the decoder read a downscaled image, which keeps memory low
			// for a picture that is blurred anyway.
			options.inSampleSize = 6;

			options.inJustDecodeBounds = false;

			InputStream is = context.getContentResolver().openInputStream(uri);

			bitMap = BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0),options);

			is.close();

		} catch (Exception e) {

			e.printStackTrace();
			// Any failure to open or decode the stream yields null.
			bitMap = null;

		}

		return bitMap;
	}	

}
