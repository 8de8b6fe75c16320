/*
 * Follows the same steps as ClassicSketch, except that the paper texture is also screened rather
 * than multiplied.
 */
package photo.grid.lib.filter.cpu.art;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.filter.cpu.normal.GrayscaleFilter;
import photo.grid.lib.filter.cpu.normal.MaskFilter;

public class ColorSketch {
	public static Bitmap filter(Resources res, Bitmap src, String paper, String pencil) {
		Bitmap dst = GrayscaleFilter.filter(src, false);                 // GrayScale
		Bitmap iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, pencil);  //pencil mask
		dst = MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.SCREEN, true);    // mask: screen
		iMaskBitmap = BitmapUtil.getImageFromAssetsFile(res, paper);          // paper mask  
		// With two screen passes, neither texture can darken the gray image, unlike the multiply
		// ending in ClassicSketch.
		return MaskFilter.filter(dst, iMaskBitmap, PorterDuff.Mode.SCREEN, true); //mask screen 
	}
	public static Bitmap filter(Resources res, Bitmap src) {
		// Defaults use colorpencil.jpg as the paper texture and pencil.jpg as the pencil texture.
		return filter(res, src, "art/colorpencil.jpg", "art/pencil.jpg");
	}
}
