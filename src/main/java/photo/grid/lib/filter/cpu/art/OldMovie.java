/*
 * Gives a photo an old film look: a grayscale copy is screened with a spot texture, then
 * multiplied by a film texture, both read from assets.
 */
package photo.grid.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.filter.cpu.normal.GrayscaleFilter;
import photo.grid.lib.filter.cpu.normal.MaskFilter;

public class OldMovie {
	public static Bitmap filter(Resources res, Bitmap src, String paper, String paper2) {
		Bitmap dst = GrayscaleFilter.filter(src, false);                 // GrayScale
		Bitmap iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper);  //moviespot mask
		dst = MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.SCREEN, true);    // mask: screen
		iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper2);          // oldmovie mask  
		return MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.MULTIPLY, true); // mask: multiply
	}
	public static Bitmap filter(Resources res, Bitmap src) {
		// Uses moviespot.jpg for the screen pass and oldmovie.jpg for the multiply pass; swapping
		// them changes which texture lightens and which darkens.
		return filter(res, src, "art/moviespot.jpg", "art/oldmovie.jpg");		
	}
}
