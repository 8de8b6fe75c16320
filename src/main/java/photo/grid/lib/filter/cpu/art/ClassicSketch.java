/*
 * Turns a photo into a pencil sketch: a grayscale copy is screened with a pencil texture, then
 * multiplied by a paper texture, both loaded from assets.
 */
package photo.grid.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.filter.cpu.normal.GrayscaleFilter;
import photo.grid.lib.filter.cpu.normal.MaskFilter;

public class ClassicSketch {
	public static Bitmap filter(Resources res, Bitmap src, String paper, String pencil) {
		Bitmap dst = GrayscaleFilter.filter(src, false);                 // GrayScale
		Bitmap iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, pencil);  //pencil mask
		// Screen can only lighten, so the pencil texture's light areas show on the gray image; the
		// multiply pass after it can only darken, giving the paper tones.
		dst = MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.SCREEN, true);    // mask: screen
		iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper);          // old paper mask  
		return MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.MULTIPLY, true); // mask: multiply
	}
	public static Bitmap filter(Resources res, Bitmap src) {
		return filter(res, src, "art/oldpaper.jpg", "art/pencil.jpg");
	}
}
