/*
 * Applies two asset textures to the photo in colour, with no grayscale step: the first is screened
 * over it and the second is multiplied on top.
 */
package photo.grid.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.filter.cpu.normal.MaskFilter;

public class Kraft {
	public static Bitmap filter(Resources res, Bitmap src, String paper, String paper2) {
		Bitmap iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper);
		Bitmap dst = MaskFilter.filter(src, iMaskBitmap, PorterDuff.Mode.SCREEN, false);
		iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper2);  
		return MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.MULTIPLY, true); // mask: multiply
	}
	public static Bitmap filter(Resources res, Bitmap src) {
		// Defaults screen the blot texture first, then multiply by the kraft texture.
		return filter(res, src, "art/blot.jpg", "art/kraft.jpg");
	}
}
