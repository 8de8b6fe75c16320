/*
 * Ages a colour photo without a grayscale step: a spot texture is screened onto it, then a paper
 * texture is multiplied over the result.
 */
package photo.grid.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.filter.cpu.normal.MaskFilter;

public class OldPhoto {
	public static Bitmap filter(Resources res, Bitmap src, String paper, String paper2) {
		Bitmap iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper);		
		Bitmap dst = MaskFilter.filter(src, iMaskBitmap, PorterDuff.Mode.SCREEN, false);
		iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper2);  
		return MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.MULTIPLY, true); // mask: multiply
	}
	public static Bitmap filter(Resources res, Bitmap src) {
		// Defaults pair spot.jpg for lightening with oldpaper2.jpg for darkening.
		return filter(res, src, "art/spot.jpg", "art/oldpaper2.jpg");
	}
}
