/*
 * Turns a camera result Intent into a file Uri by saving its "data" thumbnail bitmap through
 * BitmapIoCache as a JPG, or hands back that bitmap directly.
 */
package photo.grid.lib.io;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class CameraTakenUri {
	
	public static Uri uriFromCamera(Intent data){
		Bitmap bitmap = (Bitmap) data.getExtras().get("data"); 
		String strFile = BitmapIoCache.putJPG("ResultPic",bitmap);
		Uri photoUri = null;
		if (strFile != null && strFile != "") {
			File file = new File(strFile);
			photoUri = Uri.fromFile(file);
			// The bitmap is recycled only after a file Uri was built, so callers work with the
			// saved file; when the save yields no path, the bitmap stays alive and null is
			// returned.
			if (photoUri != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} 
		return photoUri;
	}
	
	public static Bitmap bitmapFromCamera(Intent data){
		return (Bitmap) data.getExtras().get("data");
	}
}
